/*
 * Runs the remote access component. start mounts one HTTP handler per enabled service
 * configuration, and stop removes those handlers and disposes the service instances. Services call
 * back into getDriver and getHadoop while they are being created. Drivers are therefore cached per
 * cluster name in a map that all services of this instance share, so two services on the same
 * cluster get the same driver.
 */
package com.garnolor.server.component.hadoop;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;
import com.garnolor.dqc.tasks.hadoop.support.Hadoop;
import com.garnolor.dqc.tasks.hadoop.support.HadoopDriverUtil;
import com.garnolor.dqc.tasks.hadoop.support.IHadoopSupport;
import com.garnolor.dqc.web.IHttpDispatcher;
import com.garnolor.dqc.web.IListenerProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteAccessComponentInstance extends BaseServerComponentInstance {

    private final IHttpDispatcher httpDispatcher;

    private final RemoteAccessComponent componentConfig;
    private final List<IHadoopServiceInstance> serviceInstances = new ArrayList<>();
    private final List<String> mountedPrefixes = new ArrayList<>();
    private final IServerConfig serverConfig;
    /**
     * Filled lazily by getDriver; nothing removes entries, including stop, so a restarted instance
     * reuses the drivers it built before.
     */
    private final Map<String, IHadoopDriver> clusterNameToDriver = new HashMap<>();

    public RemoteAccessComponentInstance(IServerConfig serverConfig, ILogger logger, RemoteAccessComponent componentConfig) throws ConfigException {
        super(componentConfig, logger);

        this.serverConfig = serverConfig;
        this.componentConfig = componentConfig;

        // Resolved once at construction, because start and stop both need the same dispatcher.
        httpDispatcher = serverConfig.getServiceRegistry().findService(IHttpDispatcher.class);
    }

    @Override
    public void start() throws Exception {
        // stop later removes the handlers using the same "all" argument that is passed here.
        IListenerProxy listenerProxy = httpDispatcher.createListenerProxy("all");
        for (IHadoopService service : componentConfig.getServices()) {
            if (!service.isDisabled()) {
                // With the default component prefix "/cluster" and HCatalog's "/hcatalog", the
                // handler is mounted at "/cluster/hcatalog".
                String prefix = componentConfig.getPrefix() + service.getPrefix();

                // If createInstance throws, the prefixes already mounted earlier in the loop stay
                // recorded in mountedPrefixes, so stop can still remove them.
                IHadoopServiceInstance serviceInstance = service.createInstance(this);
                serviceInstances.add(serviceInstance);

                listenerProxy.addHandler(prefix, true, serviceInstance);
                mountedPrefixes.add(prefix);
            }
        }
    }

    @Override
    public void stop() throws Exception {
        // Only the handlers mounted and the instances created by start() are removed and disposed.
        for (String prefix : mountedPrefixes) {
            httpDispatcher.removeHandler(prefix, "all");
        }
        mountedPrefixes.clear();
        for (IHadoopServiceInstance serviceInstance : serviceInstances) {
            serviceInstance.dispose();
        }
        serviceInstances.clear();
    }

    public Hadoop getHadoop(String clusterName) {
        // The registry and the support are looked up again on every call; unlike drivers, Hadoop
        // definitions are not cached here.
        IContributedSupportRegistry csr = serverConfig.getServiceRegistry().findService(IContributedSupportRegistry.class);
        IHadoopSupport hadoopSupport = csr.getSupport(IHadoopSupport.class);
        return hadoopSupport.getHadoopByName(clusterName);
    }

    public IHadoopDriver getDriver(String clusterName) throws Exception {
        IHadoopDriver driver = clusterNameToDriver.get(clusterName);
        // The first request for a cluster name builds a driver from that cluster's Hadoop
        // definition, using the component's impersonation flag. Later requests for the same name
        // return the cached driver, even if impersonate has changed since then.
        if (driver == null) {
            Hadoop hadoop = getHadoop(clusterName);
            driver = HadoopDriverUtil.createDriver(hadoop, componentConfig.isImpersonate());
            clusterNameToDriver.put(clusterName, driver);
        }
        return driver;
    }

    public IServerConfig getServerConfig() {
        return serverConfig;
    }

    public RemoteAccessComponent getComponentConfig() {
        return componentConfig;
    }


}
