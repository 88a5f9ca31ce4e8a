/*
 * Runtime side of the user-settings component. start() looks up the HTTP dispatcher in the
 * server's service registry and builds the settings service from the component's factory. It then
 * publishes that service under IUserSettings and mounts an RPC handler for it at a fixed location.
 * stop() removes the handler and the service again. Both methods use the location and listeners
 * fields, so removal targets exactly what was registered, and stop() expects start() to have found
 * a dispatcher.
 */
package com.garnolor.server.component.usersettings;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;
import com.garnolor.dqc.web.IHttpDispatcher;
import com.garnolor.usersettings.IUserSettings;

public class UserSettingsComponentInstance extends BaseServerComponentInstance {
    private final IServerConfig serverConfig;
    private final UserSettingsComponent configBean;
    /**
     * These values are not changed anywhere in this class, so the handler is added and removed
     * under the same path and listener selection.
     */
    private String location = "/api/userSettings";
    private String listeners = "all";

    public UserSettingsComponentInstance(IServerConfig serverConfig, ILogger logger, UserSettingsComponent configBean) throws ConfigException {
        super(configBean, logger);
        this.serverConfig = serverConfig;
        this.configBean = configBean;
    }

    public void start() throws Exception {
        ServiceRegistry registry = this.serverConfig.getServiceRegistry();
        IHttpDispatcher httpDispatcher = registry.findService(IHttpDispatcher.class);
        // A missing dispatcher aborts start before the settings service is created or registered.
        if (httpDispatcher == null) {
            throw new RuntimeException("Cannot find the " + IHttpDispatcher.class.getSimpleName());
        } else {
            IUserSettings userSettings = this.configBean.getUserSettingsFactory().createInstance(this.serverConfig, this.getLogger());
            // The service is registered before the handler is added, so it is already in the
            // registry when requests can reach the handler.
            registry.registerService(IUserSettings.class, userSettings);
            this.registerHttpHandler(httpDispatcher, userSettings);
        }
    }

    public void stop() {
        ServiceRegistry registry = this.serverConfig.getServiceRegistry();
        IHttpDispatcher httpDispatcher = registry.findService(IHttpDispatcher.class);
        httpDispatcher.removeHandler(this.location, this.listeners);
        registry.removeService(IUserSettings.class);
    }

    private void registerHttpHandler(IHttpDispatcher httpDispatcher, IUserSettings userSettings) {
        UserSettingsRemoteRequestHandler handler = new UserSettingsRemoteRequestHandler(userSettings);
        httpDispatcher.addHandler(this.location, true, handler, this.listeners);
    }
}
