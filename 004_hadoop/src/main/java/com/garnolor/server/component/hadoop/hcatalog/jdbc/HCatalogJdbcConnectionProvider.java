/*
 * Creates HCatalog connections that all share one data source, one database support and the
 * impersonate and metadata-mode flags. Only the authentication config varies per call. Each
 * getConnection call builds a new HCatalogJdbcConnection and opens it before returning, so the
 * caller gets a ready connection and is responsible for closing it. If opening fails, the
 * IOException propagates and no connection is returned.
 */
package com.garnolor.server.component.hadoop.hcatalog.jdbc;

import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogServiceConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.server.component.hadoop.hcatalog.IHCatalogConnectionProvider;

import java.io.IOException;

public class HCatalogJdbcConnectionProvider implements IHCatalogConnectionProvider {

    private final IDatabaseSupport databaseSupport;
    private final IDataSource dataSource;
    private final boolean impersonate;
    private final boolean useJdbcMetadata;

    public HCatalogJdbcConnectionProvider(IDatabaseSupport databaseSupport, IDataSource dataSource, boolean impersonate, boolean useJdbcMetadata) {


        this.databaseSupport = databaseSupport;
        this.dataSource = dataSource;
        this.impersonate = impersonate;
        this.useJdbcMetadata = useJdbcMetadata;
    }

    /** {@inheritDoc} */
    @Override
    public IHCatalogServiceConnection getConnection(IHadoopAuthenticationConfig authConfig) throws IOException {
        HCatalogJdbcConnection conn = new HCatalogJdbcConnection(databaseSupport, dataSource, authConfig, impersonate,  useJdbcMetadata);
        conn.open();
        return conn;
    }
}
