// Stand-in for the product's platform: a table of the warehouse catalog: its folder gives the
// location and the owner; there are no columns.
package com.garnolor.dqc.ahd.core.services.hcatalog.elements;

import org.apache.hadoop.fs.FileStatus;

public class WarehouseTableDesc implements IHCatalogTableDesc {

    private final FileStatus folder;

    public WarehouseTableDesc(FileStatus folder) {
        this.folder = folder;
    }

    @Override
    public String getName() {
        return folder.getPath().getName();
    }

    @Override
    public IHCatalogColumnDesc[] getColumns() {
        return new IHCatalogColumnDesc[0];
    }

    @Override
    public String getTableType() {
        return null;
    }

    @Override
    public String getInputFileFormat() {
        return null;
    }

    @Override
    public String getOutputFileFormat() {
        return null;
    }

    @Override
    public String getSerdeLib() {
        return null;
    }

    @Override
    public String getLocation() {
        return folder.getPath().toString();
    }

    @Override
    public String getOwner() {
        return folder.getOwner();
    }

    @Override
    public String getComment() {
        return null;
    }
}
