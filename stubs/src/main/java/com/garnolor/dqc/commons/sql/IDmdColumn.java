// Stand-in for the product's platform: a column of the database metadata.
package com.garnolor.dqc.commons.sql;

public interface IDmdColumn {

    String getColumnName();

    String getComment();

    /**
     * @return a java.sql.Types code
     */
    int getType();

    String getTypeName();

    int getSize();

    int getDecimals();
}
