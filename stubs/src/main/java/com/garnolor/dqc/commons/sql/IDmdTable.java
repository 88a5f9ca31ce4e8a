// Stand-in for the product's platform: a table of the database metadata with its type and comment.
package com.garnolor.dqc.commons.sql;

public interface IDmdTable extends IDmdTableInfo {

    String getType();

    String getComment();
}
