// Stand-in for the product's platform: a column as Hive describes it.
package com.garnolor.dqc.commons.sql.hive;

public class HiveColumn {

    private final String name;
    private final String type;
    private final String comment;
    private final boolean partition;

    public HiveColumn(String name, String type, String comment, boolean partition) {
        this.name = name;
        this.type = type;
        this.comment = comment;
        this.partition = partition;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getComment() {
        return comment;
    }

    public boolean isPartition() {
        return partition;
    }
}
