// Stand-in for the product's platform: the configuration of a Hadoop cluster: its file system,
// its services (a service left null is not used) and its authentications.
package com.garnolor.dqc.tasks.hadoop.support;

import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.tasks.hadoop.support.catalog.HCatalogServiceConfig;
import com.garnolor.dqc.tasks.hadoop.support.hdfs.HdfsServiceConfig;

public class HadoopConfig {

    private String fileSystemUri = "file:///";
    private HdfsServiceConfig hdfs;
    private HCatalogServiceConfig hcatalog;
    private IHadoopAuthenticationConfig[] authenticationConfigs = new IHadoopAuthenticationConfig[0];

    public String getFileSystemUri() {
        return fileSystemUri;
    }

    public void setFileSystemUri(String fileSystemUri) {
        this.fileSystemUri = fileSystemUri;
    }

    public HdfsServiceConfig getHdfs() {
        return hdfs;
    }

    public void setHdfs(HdfsServiceConfig hdfs) {
        this.hdfs = hdfs;
    }

    public HCatalogServiceConfig getHcatalog() {
        return hcatalog;
    }

    public void setHcatalog(HCatalogServiceConfig hcatalog) {
        this.hcatalog = hcatalog;
    }

    public IHadoopAuthenticationConfig[] getAuthenticationConfigs() {
        return authenticationConfigs;
    }

    public void setAuthenticationConfigs(IHadoopAuthenticationConfig[] authenticationConfigs) {
        this.authenticationConfigs = authenticationConfigs;
    }

    /**
     * @return the configured service of that type, or null
     */
    public Object getServiceConfigIfUsed(Class<?> type) {
        for (Object serviceConfig : new Object[] { hdfs, hcatalog }) {
            if (type.isInstance(serviceConfig)) {
                return serviceConfig;
            }
        }
        return null;
    }

    /**
     * @return the first configured authentication of that type, or null
     */
    public IHadoopAuthenticationConfig getAuthenticationConfig(Class<?> type) {
        for (IHadoopAuthenticationConfig authConfig : authenticationConfigs) {
            if (type.isInstance(authConfig)) {
                return authConfig;
            }
        }
        return null;
    }
}
