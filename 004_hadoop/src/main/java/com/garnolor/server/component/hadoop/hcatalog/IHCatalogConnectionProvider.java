package com.garnolor.server.component.hadoop.hcatalog;

import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogServiceConnection;

import java.io.IOException;

/**
 * Provider of connections to HCatalog for a specific Hadoop user.
 */
public interface IHCatalogConnectionProvider {

    /**
     * Get a HCatalog connection for a Hadoop user specified by the authentication config. The caller is responsible
     * for closing the connection when it is no longer needed.
     *
     * @param authConfig The authentication config for execution impersonation
     * @return HCatalog service connection
     * @throws IOException In case the connection cannot be established
     */
    IHCatalogServiceConnection getConnection(IHadoopAuthenticationConfig authConfig) throws IOException;

}
