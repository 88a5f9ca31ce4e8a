// Stand-in for the product's platform: the registry of JDBC drivers; it loads a configuration's driver class.
package com.garnolor.dqc.commons.sql.util;

import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.IDatabaseDriver;

public class DriverRegistry {

    public IDatabaseDriver getDriverForDataSourceConfig(DataSourceConfiguration configuration) {
        if (configuration.getDriverClass() != null) {
            try {
                Class.forName(configuration.getDriverClass(), true, DriverRegistry.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("JDBC driver '" + configuration.getDriverClass() + "' not found", e);
            }
        }
        return new IDatabaseDriver() {
        };
    }
}
