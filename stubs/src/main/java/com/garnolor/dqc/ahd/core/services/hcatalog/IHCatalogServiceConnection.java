// Stand-in for the product's platform: a connection to HCatalog.
package com.garnolor.dqc.ahd.core.services.hcatalog;

import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogDatabaseDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogTableDesc;

import java.io.IOException;

public interface IHCatalogServiceConnection {

    IHCatalogDatabaseDesc[] listDatabases() throws IOException;

    /**
     * @return null when the database does not exist
     */
    IHCatalogDatabaseDesc getDatabase(String dbName) throws IOException;

    IHCatalogTableDesc[] listTables(String dbName) throws IOException;

    /**
     * @return null when the table does not exist
     */
    IHCatalogTableDesc getTable(String dbName, String tableName) throws IOException;

    void dropTable(String dbName, String tableName) throws IOException;

    void close() throws IOException;
}
