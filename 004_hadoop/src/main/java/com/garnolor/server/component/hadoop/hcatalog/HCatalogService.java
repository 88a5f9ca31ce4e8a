/*
 * Configures the HCatalog endpoint, mounted under "/hcatalog" by default. When the component
 * starts, createInstance builds the request handler. It fetches the driver for the configured
 * cluster, requires that driver to expose an IHCatalogService, and pairs that service with the
 * cluster's Hadoop definition.
 */
package com.garnolor.server.component.hadoop.hcatalog;

import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogService;
import com.garnolor.dqc.tasks.hadoop.support.Hadoop;
import com.garnolor.server.component.hadoop.HadoopServiceBase;
import com.garnolor.server.component.hadoop.IHadoopServiceInstance;
import com.garnolor.server.component.hadoop.RemoteAccessComponentInstance;

import java.text.MessageFormat;

/**
 * {@link IHCatalogService} configuration for the remote access server component.
 */
public class HCatalogService extends HadoopServiceBase {

    public HCatalogService() {
        super("/hcatalog");
    }

    @Override
    public IHadoopServiceInstance createInstance(RemoteAccessComponentInstance componentInstance) throws Exception {
        String clusterName = getCluster();

        IHCatalogService service = componentInstance.getDriver(clusterName).getService(IHCatalogService.class);
        // Makes start fail for this configuration when the cluster's driver has no HCatalog
        // service, instead of mounting a handler that could not answer.
        if (service == null) {
            throw new IllegalStateException(MessageFormat.format("HCatalog service is not registered for cluster ''{0}''.", clusterName));
        }

        Hadoop hadoop = componentInstance.getHadoop(clusterName);

        return new HCatalogServiceInstance(componentInstance, service, hadoop);
    }

}
