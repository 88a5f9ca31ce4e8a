/*
 * Configures a server component that exposes a list of Hadoop service configurations over HTTP.
 * init hands this object to a new RemoteAccessComponentInstance, which reads the prefix, the
 * impersonation flag and the services back from it when it starts. Each enabled service is mounted
 * under this component's prefix followed by the service's own prefix.
 */
package com.garnolor.server.component.hadoop;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;

@ServerComponent(category = @ServerComponentCategory("server.component.category.server"))
public class RemoteAccessComponent extends BaseServerComponent {

    /**
     * Joined to each service prefix by plain string concatenation, so a trailing slash here gives
     * a double slash, as in "/cluster/" + "/hcatalog".
     */
    private String prefix = "/cluster";
    /**
     * Passed to HadoopDriverUtil.createDriver whenever the instance builds a driver for a cluster.
     */
    private boolean impersonate;

    private IHadoopService[] services;

    @Required
    @DisplayPriority(priority = 1)
    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @DisplayPriority(priority = 3)
    public boolean isImpersonate() {
        return impersonate;
    }

    public void setImpersonate(boolean impersonate) {
        this.impersonate = impersonate;
    }

    @Expanded
    @Required
    public IHadoopService[] getServices() {
        return services;
    }

    public void setServices(IHadoopService[] services) {
        this.services = services;
    }

    @Override
    public String[] requiredCapabilities() {
        return new String[]{"HttpServer"};
    }

    @Override
    public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
        return new RemoteAccessComponentInstance(serverConfig, logger, this);
    }


}
