// Stand-in for the product's platform: the server's configured data sources.
package com.garnolor.dqc.commons.sql.util;

import com.garnolor.dqc.commons.sql.IDataSource;

public interface IDatabaseSupport {

    /**
     * @return null for an unknown name
     */
    IDataSource getDataSourceByName(String name);

    DriverRegistry getDriverRegistry();
}
