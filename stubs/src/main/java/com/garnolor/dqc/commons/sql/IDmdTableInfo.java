// Stand-in for the product's platform: a table found in the database metadata.
package com.garnolor.dqc.commons.sql;

public interface IDmdTableInfo {

    String getTableName();

    String getSchema();
}
