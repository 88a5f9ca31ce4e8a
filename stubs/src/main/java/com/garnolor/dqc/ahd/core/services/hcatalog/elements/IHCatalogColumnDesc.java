// Stand-in for the product's platform: a column of an HCatalog table.
package com.garnolor.dqc.ahd.core.services.hcatalog.elements;

public interface IHCatalogColumnDesc {

    enum HCatalogColumnType {
        BOOLEAN, TINYINT, SMALLINT, INT, BIGINT, FLOAT, DOUBLE, DECIMAL, CHAR, VARCHAR, BINARY, DATE, TIMESTAMP, ARRAY, STRUCT, GENERIC
    }

    String getName();

    String getTypeName();

    String getComment();

    boolean isPartition();
}
