/*
 * Holds only a database name, as built from JDBC schema or table listings.
 */
package com.garnolor.server.component.hadoop.hcatalog.jdbc;

import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogDatabaseDesc;

public class HCatalogJdbcDatabaseDesc implements IHCatalogDatabaseDesc {
    private final String name;

    public HCatalogJdbcDatabaseDesc(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
