// Stand-in for the product's platform: a table as Hive describes it. Without Hive, the storage
// fields (formats, serde, storage handler, location, owner) are not known and stay null.
package com.garnolor.dqc.commons.sql.hive;

public class HiveTable {

    private final String tableType;
    private final String comment;

    public HiveTable(String tableType, String comment) {
        this.tableType = tableType;
        this.comment = comment;
    }

    public String getTableType() {
        return tableType;
    }

    public String getInputFormat() {
        return null;
    }

    public String getOutputFormat() {
        return null;
    }

    public String getSerdeLib() {
        return null;
    }

    public String getStorageHandler() {
        return null;
    }

    public String getLocation() {
        return null;
    }

    public String getOwner() {
        return null;
    }

    public String getComment() {
        return comment;
    }
}
