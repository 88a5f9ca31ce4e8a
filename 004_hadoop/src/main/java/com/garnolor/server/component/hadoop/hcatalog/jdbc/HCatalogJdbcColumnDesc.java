/*
 * Wraps a column parsed by HiveTableParser (HiveColumn) as an HCatalog column description. The
 * type name is the raw type string from the wrapped column. The HCatalog type enum is derived from
 * that string once, when the object is built, through HCatalogUtil.mapType. Name, comment and
 * partition flag are delegated to the wrapped column.
 */
package com.garnolor.server.component.hadoop.hcatalog.jdbc;

import com.garnolor.dqc.ahd.core.services.hcatalog.HCatalogUtil;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogColumnDesc;
import com.garnolor.dqc.commons.sql.hive.HiveColumn;

/**
 * HCatalogColumnDesc implementation read from hive JDBC driver.
 */
public class HCatalogJdbcColumnDesc implements IHCatalogColumnDesc {

    private final HiveColumn column;
    private final HCatalogColumnType type;

    public HCatalogJdbcColumnDesc(HiveColumn column) {
        this.column = column;
        this.type = HCatalogUtil.mapType(column.getType());
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return column.getName();
    }

    /** {@inheritDoc} */
    @Override
    public String getTypeName() {
        return column.getType();
    }

    /** {@inheritDoc} */
    @Override
    public String getComment() {
        return column.getComment();
    }

    public HCatalogColumnType getType() {
        return type;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isPartition() {
        return column.isPartition();
    }
}
