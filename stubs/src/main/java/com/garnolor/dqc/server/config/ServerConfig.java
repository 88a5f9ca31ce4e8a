// Stand-in for the product's platform: the stand-in server's configuration bean, read with
// java.beans.XMLDecoder: HTTP address, data sources by name, Hadoop clusters, configuration
// contributors and server components (started in the listed order).
package com.garnolor.dqc.server.config;

import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;
import com.garnolor.dqc.resources.local.ServerFileSystem;
import com.garnolor.dqc.server.services.BaseServerComponent;
import com.garnolor.dqc.tasks.hadoop.support.Hadoop;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServerConfig implements IServerConfig {

    private String httpHost;
    private int httpPort;
    private final Map<String, DataSourceConfiguration> dataSources = new LinkedHashMap<>();
    private Hadoop[] hadoopClusters = new Hadoop[0];
    private IRuntimeConfigContributor[] contributors = new IRuntimeConfigContributor[0];
    private BaseServerComponent[] components = new BaseServerComponent[0];
    private final ServiceRegistry serviceRegistry = new ServiceRegistry();
    private ServerFileSystem fileSystem;

    /**
     * Null listens on the loopback address.
     */
    public String getHttpHost() {
        return httpHost;
    }

    public void setHttpHost(String httpHost) {
        this.httpHost = httpHost;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public Map<String, DataSourceConfiguration> getDataSources() {
        return dataSources;
    }

    public Hadoop[] getHadoopClusters() {
        return hadoopClusters;
    }

    public void setHadoopClusters(Hadoop[] hadoopClusters) {
        this.hadoopClusters = hadoopClusters;
    }

    public IRuntimeConfigContributor[] getContributors() {
        return contributors;
    }

    public void setContributors(IRuntimeConfigContributor[] contributors) {
        this.contributors = contributors;
    }

    public BaseServerComponent[] getComponents() {
        return components;
    }

    public void setComponents(BaseServerComponent[] components) {
        this.components = components;
    }

    @Override
    public ServerFileSystem getFileSystem() {
        return fileSystem;
    }

    public void setFileSystem(ServerFileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    @Override
    public ServiceRegistry getServiceRegistry() {
        return serviceRegistry;
    }
}
