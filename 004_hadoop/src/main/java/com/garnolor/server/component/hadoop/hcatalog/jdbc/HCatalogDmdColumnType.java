/*
 * Maps a column's java.sql.Types code to an immutable pair of HCatalog column type and type name.
 * fromColumn switches on the code and groups related codes under one HCatalog type. For most types
 * the name is the enum constant in lowercase. Decimals get their precision and scale appended to
 * the name. Any code that is not listed falls back to GENERIC and carries the driver's own type
 * name.
 */
package com.garnolor.server.component.hadoop.hcatalog.jdbc;

import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogColumnDesc.HCatalogColumnType;
import com.garnolor.dqc.commons.sql.IDmdColumn;

import java.sql.Types;
import java.util.Locale;

/**
 * Parser of types from {@link IDmdColumn}
 */
public class HCatalogDmdColumnType {

    private final HCatalogColumnType type;
    private final String typeName;


    /**
     * Private, so instances come only from the factory methods, which keep the type and the name
     * consistent.
     */
    private HCatalogDmdColumnType(HCatalogColumnType type, String typename) {
        this.type = type;
        this.typeName = typename;
    }

    /**
     * @return type of column
     */
    public HCatalogColumnType getType() {
        return type;
    }

    /**
     * @return String representation of type
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * Factory method from {@link IDmdColumn}.
     */
    public static HCatalogDmdColumnType fromColumn(IDmdColumn column) {
        // Several codes fold into one target: BIT joins BOOLEAN, REAL joins DOUBLE, all character
        // and character large object codes except CHAR and NCHAR become VARCHAR, and every time
        // and timestamp variant becomes TIMESTAMP.
        switch (column.getType()) {
            case Types.BOOLEAN:
            case Types.BIT:
                return fromType(HCatalogColumnType.BOOLEAN);
            case Types.TINYINT:
                return fromType(HCatalogColumnType.TINYINT);
            case Types.SMALLINT:
                return fromType(HCatalogColumnType.SMALLINT);
            case Types.INTEGER:
                return fromType(HCatalogColumnType.INT);
            case Types.BIGINT:
                return fromType(HCatalogColumnType.BIGINT);
            case Types.FLOAT:
                return fromType(HCatalogColumnType.FLOAT);
            case Types.REAL:
            case Types.DOUBLE:
                return fromType(HCatalogColumnType.DOUBLE);
            case Types.DECIMAL:
            case Types.NUMERIC:
                return fromTypeWithPrecisionScale(HCatalogColumnType.DECIMAL, column);
            case Types.CHAR:
            case Types.NCHAR:
                return fromType(HCatalogColumnType.CHAR);
            case Types.VARCHAR:
            case Types.NVARCHAR:
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                return fromType(HCatalogColumnType.VARCHAR);
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
            // vendor-specific type code, not defined in java.sql.Types
            case -150:
                return fromType(HCatalogColumnType.BINARY);
            case Types.DATE:
                return fromType(HCatalogColumnType.DATE);
            case Types.TIMESTAMP:
            case Types.TIME:
            case Types.TIMESTAMP_WITH_TIMEZONE:
            case Types.TIME_WITH_TIMEZONE:
                return fromType(HCatalogColumnType.TIMESTAMP);
            case Types.ARRAY:
                return fromType(HCatalogColumnType.ARRAY);
            case Types.STRUCT:
                return fromType(HCatalogColumnType.STRUCT);
            // DISTINCT shares the default branch, so its name is whatever the driver reports. For
            // example, a column with code DISTINCT and type name 'my_type' yields GENERIC named
            // 'my_type'.
            case Types.DISTINCT:
            default:
                return new HCatalogDmdColumnType(HCatalogColumnType.GENERIC, column.getTypeName());
        }
    }

    private static HCatalogDmdColumnType fromType(HCatalogColumnType type) {
        return new HCatalogDmdColumnType(type, typeToName(type));
    }

    private static HCatalogDmdColumnType fromTypeWithPrecisionScale(HCatalogColumnType type, IDmdColumn column) {
        StringBuilder sb = new StringBuilder(typeToName(type));

        // A size of zero or less drops the parenthesised part and gives plain 'decimal'. A
        // negative decimals value drops only the scale. For example, size 10 with decimals 2 gives
        // 'decimal(10,2)', and size 10 with decimals -1 gives 'decimal(10)'.
        if (column.getSize() > 0) {
            sb.append('(').append(column.getSize());
            if (column.getDecimals() >= 0) {
                sb.append(',').append(column.getDecimals());
            }
            sb.append(')');
        }

        return new HCatalogDmdColumnType(type, sb.toString());
    }

    private static String typeToName(HCatalogColumnType type) {
        // Locale.ENGLISH makes the lowercasing independent of the default locale, so names such as
        // INT do not change under locales with special casing rules, such as Turkish.
        return type.name().toLowerCase(Locale.ENGLISH);
    }
}
