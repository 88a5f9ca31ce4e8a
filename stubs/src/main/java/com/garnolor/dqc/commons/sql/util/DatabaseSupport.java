// Stand-in for the product's platform: the stand-in server's data sources, by name.
package com.garnolor.dqc.commons.sql.util;

import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.DataSourceImpl;
import com.garnolor.dqc.commons.sql.IDataSource;

import java.util.Map;

public class DatabaseSupport implements IDatabaseSupport {

    private final Map<String, DataSourceConfiguration> configurations;
    private final DriverRegistry driverRegistry = new DriverRegistry();

    public DatabaseSupport(Map<String, DataSourceConfiguration> configurations) {
        this.configurations = configurations;
    }

    @Override
    public IDataSource getDataSourceByName(String name) {
        DataSourceConfiguration configuration = configurations.get(name);
        if (configuration == null) {
            return null;
        }
        return DataSourceImpl.create(configuration, driverRegistry.getDriverForDataSourceConfig(configuration));
    }

    @Override
    public DriverRegistry getDriverRegistry() {
        return driverRegistry;
    }
}
