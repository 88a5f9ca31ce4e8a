// Stand-in for the product's platform: an HCatalog table.
package com.garnolor.dqc.ahd.core.services.hcatalog.elements;

import java.io.IOException;

public interface IHCatalogTableDesc {

    String getName();

    IHCatalogColumnDesc[] getColumns() throws IOException;

    String getTableType() throws IOException;

    String getInputFileFormat() throws IOException;

    String getOutputFileFormat() throws IOException;

    String getSerdeLib() throws IOException;

    String getLocation() throws IOException;

    String getOwner() throws IOException;

    String getComment() throws IOException;
}
