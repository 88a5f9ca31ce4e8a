// Stand-in for the product's platform: the server, as the service wrapper starts and stops it.
// startServer() reads the configuration, registers the HTTP dispatcher, the data sources and the
// contributed supports (the Hadoop clusters and what each valid contributor creates), then inits
// and starts the components in their order; shutdownServer() stops them in reverse and closes
// the HTTP server.
package com.garnolor.dqc.server.runtime;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.logging.loggers.ConsoleLogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.sql.util.DatabaseSupport;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.model.environment.contribution.ContributedSupportRegistry;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;
import com.garnolor.dqc.resources.local.ServerFileSystem;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.config.ServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;
import com.garnolor.dqc.tasks.hadoop.support.Hadoop;
import com.garnolor.dqc.tasks.hadoop.support.IHadoopSupport;
import com.garnolor.dqc.web.HttpDispatcher;
import com.garnolor.dqc.web.IHttpDispatcher;

import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class OutsideStartStopServerHandler {

    private final File configFile;
    private final List<IServerComponentInstance> instances = new ArrayList<>();
    private ServerConfig config;
    private HttpDispatcher dispatcher;

    public OutsideStartStopServerHandler(File configFile) {
        this.configFile = configFile;
    }

    public void startServer() throws Exception {
        System.out.println("INFO Reading server configuration " + configFile.getAbsolutePath());
        try (XMLDecoder decoder = new XMLDecoder(new FileInputStream(configFile), null, e -> {
            throw new IllegalStateException("Invalid server configuration: " + e, e);
        }, getClass().getClassLoader())) {
            config = (ServerConfig) decoder.readObject();
        }
        config.setFileSystem(new ServerFileSystem(configFile.getAbsoluteFile().getParentFile()));
        ServiceRegistry registry = config.getServiceRegistry();

        dispatcher = new HttpDispatcher(config.getHttpHost(), config.getHttpPort());
        registry.registerService(IHttpDispatcher.class, dispatcher);
        System.out.println("INFO HTTP server listening on port " + config.getHttpPort());
        registry.registerService(IDatabaseSupport.class, new DatabaseSupport(config.getDataSources()));

        ContributedSupportRegistry supports = new ContributedSupportRegistry();
        supports.register(IHadoopSupport.class, (IHadoopSupport) this::findHadoop);
        for (IRuntimeConfigContributor contributor : config.getContributors()) {
            if (contributor.validate(new IRuntimeErrorsReporter() {
            })) {
                IContributedSupport support = contributor.createSupport();
                supports.register(support.getType(), support);
            } else {
                System.out.println("ERROR Invalid configuration of " + contributor.getClass().getName() + ", left out");
            }
        }
        registry.registerService(IContributedSupportRegistry.class, supports);

        for (BaseServerComponent component : config.getComponents()) {
            IServerComponentInstance instance = component.init(config, new ConsoleLogger());
            instance.start();
            instances.add(instance);
            System.out.println("INFO Started " + component.getClass().getSimpleName());
        }
    }

    private Hadoop findHadoop(String name) {
        for (Hadoop hadoop : config.getHadoopClusters()) {
            if (hadoop.getName().equals(name)) {
                return hadoop;
            }
        }
        return null;
    }

    public void shutdownServer() throws Exception {
        for (int i = instances.size() - 1; i >= 0; i--) {
            instances.get(i).stop();
        }
        instances.clear();
        dispatcher.close();
        System.out.println("INFO Server stopped");
    }

    public IServerConfig getServerConfig() {
        return config;
    }
}
