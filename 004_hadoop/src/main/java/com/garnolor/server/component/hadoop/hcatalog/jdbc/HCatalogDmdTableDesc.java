/*
 * Presents a JDBC metadata table (IDmdTable) together with a prebuilt column array as an HCatalog
 * table description. Name, table type and comment are delegated to the wrapped table. File
 * formats, serde library, storage handler, location and owner are not taken from this source and
 * are all returned as null, so callers must handle null for each of them.
 */
package com.garnolor.server.component.hadoop.hcatalog.jdbc;

import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogColumnDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogTableDesc;
import com.garnolor.dqc.commons.sql.IDmdTable;

/**
 * Implementation of {@link IHCatalogTableDesc} which use {@link IDmdTable}.
 */
public class HCatalogDmdTableDesc implements IHCatalogTableDesc {

    private final IDmdTable table;
    private final IHCatalogColumnDesc[] columns;

    /**
     * Create table from {@link IDmdTable } and its columns
     */
    public HCatalogDmdTableDesc(IDmdTable table, IHCatalogColumnDesc[] columns) {
        this.table = table;
        // The array is stored and later returned by reference, without a copy.
        this.columns = columns;
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return table.getTableName();
    }

    /** {@inheritDoc} */
    @Override
    public IHCatalogColumnDesc[] getColumns() {
        return columns;
    }

    /** {@inheritDoc} */
    @Override
    public String getTableType() {
        return table.getType();
    }

    /** {@inheritDoc} */
    @Override
    public String getInputFileFormat() {
        // Null here and in the following storage getters means this metadata source gives no
        // value.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String getOutputFileFormat() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String getSerdeLib() {
        return null;
    }

    public String getStorageHandler(){ return null;}

    /** {@inheritDoc} */
    @Override
    public String getLocation() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String getOwner() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String getComment() {
        return table.getComment();
    }
}
