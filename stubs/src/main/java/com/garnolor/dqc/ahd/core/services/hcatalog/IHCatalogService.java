// Stand-in for the product's platform: the HCatalog service of a cluster.
package com.garnolor.dqc.ahd.core.services.hcatalog;

import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;

import java.io.IOException;

public interface IHCatalogService {

    IHCatalogServiceConnection connect(IHadoopAuthenticationConfig authConfig) throws IOException;
}
