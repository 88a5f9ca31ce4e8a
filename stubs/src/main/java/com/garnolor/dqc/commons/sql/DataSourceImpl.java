// Stand-in for the product's platform: a data source handing on to JDBC's DriverManager.
package com.garnolor.dqc.commons.sql;

import java.sql.DriverManager;
import java.sql.SQLException;

public class DataSourceImpl implements IDataSource {

    private final DataSourceConfiguration configuration;

    private DataSourceImpl(DataSourceConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * The driver is loaded by the registry that hands it in.
     */
    public static IDataSource create(DataSourceConfiguration configuration, IDatabaseDriver driver) {
        return new DataSourceImpl(configuration);
    }

    @Override
    public DataSourceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public IConnection getNonTransactionalConnection() throws SQLException {
        return new JdbcConnection(DriverManager.getConnection(configuration.getUrl(), configuration.getUser(), configuration.getPassword()));
    }
}
