// Stand-in for the product's platform: an HCatalog on a warehouse folder of a Hadoop file system:
// each subfolder NAME.db is database NAME and its subfolders are its tables.
package com.garnolor.dqc.ahd.core.services.hcatalog;

import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogDatabaseDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogTableDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.WarehouseTableDesc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class WarehouseCatalogConnection implements IHCatalogServiceConnection {

    private static final String DB_SUFFIX = ".db";

    private final FileSystem fileSystem;
    private final Path warehouse;

    public WarehouseCatalogConnection(FileSystem fileSystem, String warehouse) {
        this.fileSystem = fileSystem;
        this.warehouse = new Path(warehouse);
    }

    private Path databasePath(String dbName) {
        return new Path(warehouse, dbName + DB_SUFFIX);
    }

    @Override
    public IHCatalogDatabaseDesc[] listDatabases() throws IOException {
        List<IHCatalogDatabaseDesc> out = new ArrayList<>();
        // Only folders whose names end in .db count as databases in this stub, so Hive's default
        // database is not listed unless a default.db folder exists; Hive itself keeps that
        // database in the warehouse folder itself, and its metastore always lists it.
        for (FileStatus status : fileSystem.listStatus(warehouse)) {
            String name = status.getPath().getName();
            if (status.isDirectory() && name.endsWith(DB_SUFFIX)) {
                String dbName = name.substring(0, name.length() - DB_SUFFIX.length());
                out.add(() -> dbName);
            }
        }
        return out.toArray(new IHCatalogDatabaseDesc[0]);
    }

    @Override
    public IHCatalogDatabaseDesc getDatabase(String dbName) throws IOException {
        return fileSystem.isDirectory(databasePath(dbName)) ? () -> dbName : null;
    }

    @Override
    public IHCatalogTableDesc[] listTables(String dbName) throws IOException {
        List<IHCatalogTableDesc> out = new ArrayList<>();
        for (FileStatus status : fileSystem.listStatus(databasePath(dbName))) {
            if (status.isDirectory()) {
                out.add(new WarehouseTableDesc(status));
            }
        }
        return out.toArray(new IHCatalogTableDesc[0]);
    }

    @Override
    public IHCatalogTableDesc getTable(String dbName, String tableName) throws IOException {
        Path table = new Path(databasePath(dbName), tableName);
        return fileSystem.isDirectory(table) ? new WarehouseTableDesc(fileSystem.getFileStatus(table)) : null;
    }

    @Override
    public void dropTable(String dbName, String tableName) throws IOException {
        Path table = new Path(databasePath(dbName), tableName);
        if (!fileSystem.isDirectory(table)) {
            throw new FileNotFoundException("Table '" + dbName + "." + tableName + "' does not exist.");
        }
        fileSystem.delete(table, true);
    }

    @Override
    public void close() throws IOException {
        fileSystem.close();
    }
}
