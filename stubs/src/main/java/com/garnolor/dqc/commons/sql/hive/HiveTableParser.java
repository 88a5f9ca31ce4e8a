// Stand-in for the product's platform: the parser of Hive's table description. There is no
// Hive here: it reads the table and its columns from the connection's JDBC metadata, with column
// types as lower-case type names and no partition columns.
package com.garnolor.dqc.commons.sql.hive;

import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDmdColumn;
import com.garnolor.dqc.commons.sql.IDmdTable;
import com.garnolor.dqc.commons.sql.IDmdTableInfo;
import com.garnolor.dqc.commons.sql.IDriverMetadata;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HiveTableParser {

    private IConnection connection;
    private boolean parseTable;
    private boolean parseColumns;
    private String databaseName;
    private String tableName;
    private HiveTable table;
    private final List<HiveColumn> columns = new ArrayList<>();

    private HiveTableParser() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * @throws SQLException also when the table does not exist
     */
    public void parse() throws SQLException {
        IDriverMetadata metadata = connection.getDriverMetadata();
        IDmdTableInfo info = metadata.getTableInfo(null, databaseName, tableName);
        if (info == null) {
            throw new SQLException("Table '" + databaseName + "." + tableName + "' not found");
        }
        if (parseTable) {
            table = new HiveTable(((IDmdTable) info).getType(), ((IDmdTable) info).getComment());
        }
        if (parseColumns) {
            for (IDmdColumn column : metadata.getColumns(null, databaseName, tableName)) {
                columns.add(new HiveColumn(column.getColumnName(), column.getTypeName().toLowerCase(Locale.ENGLISH), column.getComment(), false));
            }
        }
    }

    public List<HiveColumn> getColumns() {
        return columns;
    }

    public HiveTable getTable() {
        return table;
    }

    public static class Builder {

        private final HiveTableParser parser = new HiveTableParser();

        public Builder connection(IConnection connection) {
            parser.connection = connection;
            return this;
        }

        public Builder parseTable(boolean parseTable) {
            parser.parseTable = parseTable;
            return this;
        }

        public Builder parseColumns(boolean parseColumns) {
            parser.parseColumns = parseColumns;
            return this;
        }

        public Builder databaseName(String databaseName) {
            parser.databaseName = databaseName;
            return this;
        }

        public Builder tableName(String tableName) {
            parser.tableName = tableName;
            return this;
        }

        public HiveTableParser build() {
            return parser;
        }
    }
}
