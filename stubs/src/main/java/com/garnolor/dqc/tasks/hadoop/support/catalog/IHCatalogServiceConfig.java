// Stand-in for the product's platform: the HCatalog service configuration of a cluster.
package com.garnolor.dqc.tasks.hadoop.support.catalog;

import com.garnolor.dqc.tasks.hadoop.support.AuthenticationType;

public interface IHCatalogServiceConfig {

    AuthenticationType getAuthenticationType();
}
