// Stand-in for the product's platform: the configuration bean of a server component.
package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;

public abstract class BaseServerComponent {

    public abstract IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException;

    public String[] providedCapabilities() {
        return new String[0];
    }

    public String[] requiredCapabilities() {
        return new String[0];
    }
}
