// Stand-in for the product's platform: database metadata of a connection.
package com.garnolor.dqc.commons.sql;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public interface IDriverMetadata {

    IDmdSchema[] searchSchemas(String catalog) throws SQLException;

    IDmdTableInfo[] searchTables(String catalog, String schema, String table, String[] types) throws SQLException;

    /**
     * @return null when the table does not exist
     */
    IDmdTableInfo getTableInfo(String catalog, String schema, String table) throws SQLException;

    IDmdColumn[] getColumns(String catalog, String schema, String table) throws SQLException;

    DatabaseMetaData getMetaData() throws SQLException;

    String quoteIdentifier(String identifier) throws SQLException;
}
