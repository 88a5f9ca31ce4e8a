/*
 * Adapts a JDBC metadata column (IDmdColumn) to an HCatalog column description. Name and comment
 * are read from the wrapped column on each call. The HCatalog type and its type name are worked
 * out once, when the object is built, by HCatalogDmdColumnType.
 */
package com.garnolor.server.component.hadoop.hcatalog.jdbc;

import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogColumnDesc;
import com.garnolor.dqc.commons.sql.IDmdColumn;

/**
 * Implementation of {@link IHCatalogColumnDesc} based on {@link IDmdColumn}.
 */
public class HCatalogDmdColumnDesc implements IHCatalogColumnDesc {

    private final IDmdColumn column;
    private final HCatalogDmdColumnType type;

    public HCatalogDmdColumnDesc(IDmdColumn column) {
        this.column = column;
        // The mapping is done once here, so getType and getTypeName return the same cached result
        // on every call.
        this.type = HCatalogDmdColumnType.fromColumn(column);
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return column.getColumnName();
    }

    /** {@inheritDoc} */
    @Override
    public String getTypeName() {
        return type.getTypeName();
    }

    /** {@inheritDoc} */
    @Override
    public String getComment() {
        return column.getComment();
    }

    public HCatalogColumnType getType() {
        return type.getType();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isPartition() {
        // Always false, because no partition information is read from the wrapped column.
        return false;
    }
}
