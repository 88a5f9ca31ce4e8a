// Stand-in for the product's platform: a data source opening connections.
package com.garnolor.dqc.commons.sql;

import java.sql.SQLException;

public interface IDataSource {

    DataSourceConfiguration getConfiguration();

    IConnection getNonTransactionalConnection() throws SQLException;
}
