/*
 * Runtime side of the component. On start it publishes the service registry to EppContextHelper
 * and builds an EppApplicationContext from the configured file, with a callback that resolves data
 * sources by name. It then registers and starts that context and mounts two request handlers on
 * the HTTP dispatcher under the configured location. The context field is assigned only in start,
 * so stop depends on start having run first.
 */
package com.garnolor.server.component.dqit;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;
import com.garnolor.dqc.web.IHttpDispatcher;
import com.garnolor.epp.context.EppApplicationContext;
import com.garnolor.epp.context.EppContextHelper;
import com.garnolor.epp.context.IEppApplicationContext;
import com.garnolor.server.component.dqit.handlers.ImportHandler;
import com.garnolor.server.component.dqit.handlers.MetadataHandler;

@Deprecated
public class DqitServerComponentInstance extends BaseServerComponentInstance {

    private EppApplicationContext context;

    private final IServerConfig serverConfig;

    private final DqitServerComponent configBean;

    public DqitServerComponentInstance(IServerConfig serverConfig, ILogger logger, DqitServerComponent configBean) throws PathException, Exception {
        super(configBean, logger);
        this.serverConfig = serverConfig;
        this.configBean = configBean;
    }

    @Override
    public void start() throws Exception {

        ServiceRegistry registry = serverConfig.getServiceRegistry();
        EppContextHelper.setRegistry(registry);

        // create the context of the application
        context = new EppApplicationContext(serverConfig.getFileSystem().getFile(configBean.getConfigFile()), getLogger(), (dsName) -> {
            // The lookup runs each time the callback is invoked, not when start runs, so database
            // support only has to be registered by the time a name is resolved. An unknown name
            // throws instead of handing null to the context.
            IDatabaseSupport databaseSupport = registry.findService(IDatabaseSupport.class);
            IDataSource dataSource = databaseSupport.getDataSourceByName(dsName);
            if (dataSource == null) {
                throw new IllegalStateException("Database source '" + dsName + "' not found.");
            }
            return dataSource;
        });

        registry.registerService(IEppApplicationContext.class, context);
        context.start();

        IHttpDispatcher httpDispatcher = registry.findService(IHttpDispatcher.class);
        if (httpDispatcher == null) {
            throw new RuntimeException("Cannot find the IHttpDispatcher");
        }

        String contextPath = configBean.getLocation();
        // Strips every trailing slash: "/api/dqit//" becomes "/api/dqit". The joins below then
        // give "/api/dqit/remote" and "/api/dqit/remote/importer" with no double slashes.
        while (contextPath.endsWith("/")) {
            contextPath = contextPath.substring(0, contextPath.length() - 1);
        }
        String metadataLoc = contextPath + "/remote";
        String importerLoc = metadataLoc + "/importer";
        // Both handlers receive the stripped base path rather than their own mount path.
        // RequestAdapter compares request paths against this base to work out the context path.
        MetadataHandler metadataHandler = new MetadataHandler(context, getLogger(), contextPath);
        ImportHandler importHandler = new ImportHandler(context, getLogger(), contextPath);

        httpDispatcher.addHandler(metadataLoc, true, metadataHandler, "all");
        httpDispatcher.addHandler(importerLoc, true, importHandler, "all");
    }

    @Override
    public void stop() throws Exception {
        // Releases the context created in start. This relies on start having assigned it.
        context.dispose();
    }

}
