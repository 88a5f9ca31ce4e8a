package com.garnolor.server.component.hadoop;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.server.config.IDisableable;
import com.garnolor.server.component.hadoop.hcatalog.HCatalogService;
import com.garnolor.server.component.hadoop.hcatalog.jdbc.HCatalogJdbcService;

/**
 * Interface for a remote access service configuration.
 */
@AvailableImplementations({HCatalogService.class, HCatalogJdbcService.class})
public interface IHadoopService extends IDisableable {

    // Cluster name the instance uses to look up its driver and cluster configuration.
    public String getCluster();

    public void setCluster(String cluster);

    // Path segment appended without a separator to the component prefix; the result is where the
    // instance's handler is mounted.
    public String getPrefix();

    public void setPrefix(String prefix);

    /**
     * Creates an instance of the service.
     *
     * @param componentInstance The parent remote access component instance
     * @return The service instance
     * @throws Exception In case of error
     */
    public IHadoopServiceInstance createInstance(RemoteAccessComponentInstance componentInstance) throws Exception;

}
