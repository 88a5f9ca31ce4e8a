// Stand-in for the product's platform: the HCatalog service bean of a cluster, with the warehouse
// folder on the cluster's file system.
package com.garnolor.dqc.tasks.hadoop.support.catalog;

import com.garnolor.dqc.tasks.hadoop.support.AuthenticationType;

public class HCatalogServiceConfig implements IHCatalogServiceConfig {

    private AuthenticationType authenticationType = AuthenticationType.SIMPLE;
    private String warehouse;

    @Override
    public AuthenticationType getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }
}
