/*
 * Holds the cluster name, URL path prefix and disabled flag shared by remote access service
 * configurations; each subclass passes its default prefix to the constructor and implements
 * createInstance.
 */
package com.garnolor.server.component.hadoop;

import com.garnolor.dqc.commons.annotations.HadoopCluster;
import com.garnolor.dqc.commons.annotations.Required;

/**
 * Base implementation of a {@link IHadoopService}.
 */
public abstract class HadoopServiceBase implements IHadoopService {

    /**
     * Cluster name that HCatalogService passes to the component instance to look up a driver;
     * stays null until setCluster is called.
     */
    private String cluster;
    private String prefix;
    /**
     * Defaults to false, so RemoteAccessComponentInstance.start mounts a service unless it is
     * disabled explicitly.
     */
    private boolean disabled;

    public HadoopServiceBase(String prefix) {
        this.prefix = prefix;
    }

    @Override
    @Required
    @HadoopCluster
    public String getCluster() {
        return cluster;
    }

    @Override
    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    @Override
    @Required
    public String getPrefix() {
        return prefix;
    }

    @Override
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }

}
