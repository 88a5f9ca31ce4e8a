// Stand-in for the product's platform: a connection and its metadata, handing on to JDBC.
package com.garnolor.dqc.commons.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class JdbcConnection implements IConnection, IDriverMetadata {

    private final Connection connection;

    public JdbcConnection(Connection connection) {
        this.connection = connection;
    }

    @Override
    public IDriverMetadata getDriverMetadata() {
        return this;
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            return statement.executeUpdate(sql);
        }
    }

    @Override
    public void close() throws SQLException {
        connection.close();
    }

    @Override
    public IDmdSchema[] searchSchemas(String catalog) throws SQLException {
        List<IDmdSchema> out = new ArrayList<>();
        try (ResultSet rs = getMetaData().getSchemas(catalog, null)) {
            while (rs.next()) {
                String schema = rs.getString("TABLE_SCHEM");
                out.add(() -> schema);
            }
        }
        return out.toArray(new IDmdSchema[0]);
    }

    @Override
    public IDmdTableInfo[] searchTables(String catalog, String schema, String table, String[] types) throws SQLException {
        List<IDmdTableInfo> out = new ArrayList<>();
        try (ResultSet rs = getMetaData().getTables(catalog, schema, table, types)) {
            while (rs.next()) {
                out.add(new DmdTable(rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"), rs.getString("TABLE_TYPE"), rs.getString("REMARKS")));
            }
        }
        return out.toArray(new IDmdTableInfo[0]);
    }

    @Override
    public IDmdTableInfo getTableInfo(String catalog, String schema, String table) throws SQLException {
        IDmdTableInfo[] tables = searchTables(catalog, schema, table, null);
        return tables.length == 0 ? null : tables[0];
    }

    @Override
    public IDmdColumn[] getColumns(String catalog, String schema, String table) throws SQLException {
        List<IDmdColumn> out = new ArrayList<>();
        try (ResultSet rs = getMetaData().getColumns(catalog, schema, table, null)) {
            while (rs.next()) {
                int decimals = rs.getInt("DECIMAL_DIGITS");
                if (rs.wasNull()) {
                    decimals = -1;
                }
                out.add(new DmdColumn(rs.getString("COLUMN_NAME"), rs.getString("REMARKS"), rs.getInt("DATA_TYPE"),
                        rs.getString("TYPE_NAME"), rs.getInt("COLUMN_SIZE"), decimals));
            }
        }
        return out.toArray(new IDmdColumn[0]);
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        return connection.getMetaData();
    }

    @Override
    public String quoteIdentifier(String identifier) throws SQLException {
        String quote = getMetaData().getIdentifierQuoteString().trim();
        if (quote.isEmpty()) {
            return identifier;
        }
        return quote + identifier.replace(quote, quote + quote) + quote;
    }
}
