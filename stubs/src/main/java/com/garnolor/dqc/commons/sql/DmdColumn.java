// Stand-in for the product's platform: a column read from JDBC's DatabaseMetaData.
package com.garnolor.dqc.commons.sql;

public class DmdColumn implements IDmdColumn {

    private final String columnName;
    private final String comment;
    private final int type;
    private final String typeName;
    private final int size;
    private final int decimals;

    public DmdColumn(String columnName, String comment, int type, String typeName, int size, int decimals) {
        this.columnName = columnName;
        this.comment = comment;
        this.type = type;
        this.typeName = typeName;
        this.size = size;
        this.decimals = decimals;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public int getDecimals() {
        return decimals;
    }
}
