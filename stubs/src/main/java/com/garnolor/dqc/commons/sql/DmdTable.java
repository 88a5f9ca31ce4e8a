// Stand-in for the product's platform: a table read from JDBC's DatabaseMetaData.
package com.garnolor.dqc.commons.sql;

public class DmdTable implements IDmdTable {

    private final String schema;
    private final String tableName;
    private final String type;
    private final String comment;

    public DmdTable(String schema, String tableName, String type, String comment) {
        this.schema = schema;
        this.tableName = tableName;
        this.type = type;
        this.comment = comment;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String getSchema() {
        return schema;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getComment() {
        return comment;
    }
}
