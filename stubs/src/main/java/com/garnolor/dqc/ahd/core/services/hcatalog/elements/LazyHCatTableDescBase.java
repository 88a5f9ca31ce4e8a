// Stand-in for the product's platform: a table known by name whose details are loaded once,
// when first asked for.
package com.garnolor.dqc.ahd.core.services.hcatalog.elements;

import java.io.IOException;

public abstract class LazyHCatTableDescBase implements IHCatalogTableDesc {

    private final String tableName;
    private final String schema;
    private IHCatalogTableDesc tableInfo;

    public LazyHCatTableDescBase(String tableName, String schema) {
        this.tableName = tableName;
        this.schema = schema;
    }

    protected abstract IHCatalogTableDesc createTableInfo(String dbName, String tableName) throws IOException;

    private synchronized IHCatalogTableDesc tableInfo() throws IOException {
        if (tableInfo == null) {
            tableInfo = createTableInfo(schema, tableName);
        }
        return tableInfo;
    }

    @Override
    public String getName() {
        return tableName;
    }

    @Override
    public IHCatalogColumnDesc[] getColumns() throws IOException {
        return tableInfo().getColumns();
    }

    @Override
    public String getTableType() throws IOException {
        return tableInfo().getTableType();
    }

    @Override
    public String getInputFileFormat() throws IOException {
        return tableInfo().getInputFileFormat();
    }

    @Override
    public String getOutputFileFormat() throws IOException {
        return tableInfo().getOutputFileFormat();
    }

    @Override
    public String getSerdeLib() throws IOException {
        return tableInfo().getSerdeLib();
    }

    @Override
    public String getLocation() throws IOException {
        return tableInfo().getLocation();
    }

    @Override
    public String getOwner() throws IOException {
        return tableInfo().getOwner();
    }

    @Override
    public String getComment() throws IOException {
        return tableInfo().getComment();
    }
}
