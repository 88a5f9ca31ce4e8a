/*
 * Adapts an IHCatalogService to the connection-provider interface. Each call opens a new
 * connection from the service and passes the authentication config through unchanged.
 * HCatalogServiceInstance uses this provider when it is built from a service, and it closes every
 * connection itself.
 */
package com.garnolor.server.component.hadoop.hcatalog;

import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogService;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogServiceConnection;

import java.io.IOException;

/**
 * Default indirect-connection provider for HCatalog that directly returns the connection instance from the supplied service.
 */
public class HCatalogConnectionProvider implements IHCatalogConnectionProvider {

    private final IHCatalogService service;

    public HCatalogConnectionProvider(IHCatalogService service) {
        this.service = service;
    }

    @Override
    public IHCatalogServiceConnection getConnection(IHadoopAuthenticationConfig authConfig) throws IOException {
        return service.connect(authConfig);
    }

}
