// Stand-in for the product's platform: a schema of the database metadata.
package com.garnolor.dqc.commons.sql;

public interface IDmdSchema {

    String getSchema();
}
