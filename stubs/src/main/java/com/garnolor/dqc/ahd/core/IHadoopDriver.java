// Stand-in for the product's platform: a driver of a Hadoop cluster, giving its services.
package com.garnolor.dqc.ahd.core;

public interface IHadoopDriver {

    /**
     * @return null when the cluster does not configure the service
     */
    <T> T getService(Class<T> type);
}
