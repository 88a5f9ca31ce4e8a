/*
 * Holds the settings for an embedded server component, a URL location and a required configuration
 * file, and builds a running instance from them on init. It offers one capability named after its
 * own class and declares that it needs the HttpServer capability.
 */
package com.garnolor.server.component.dqit;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;

@ServerComponent(category = @ServerComponentCategory("server.component.category.embedded"), order = 15)
public class DqitServerComponent extends BaseServerComponent {

    /**
     * This is the default mount point. The instance strips any trailing slashes before deriving
     * the handler paths from it.
     */
    private String location = "/api/dqit";

    private String configFile;

    public static final String CAPABILITY_NAME = DqitServerComponent.class.getName();

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * The annotations mark the file as mandatory and as an existing file. The instance resolves
     * this value through the server file system.
     */
    @Required @FileName(existing = true) @DisableProtocol(resource = true)
    public String getConfigFile() {
        return configFile;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    @Override
    public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
        try {
            // Any construction failure, checked or unchecked, is rethrown as a ConfigException
            // that keeps the original message and cause.
            return new DqitServerComponentInstance(serverConfig, logger, this);
        } catch (Exception ex) {
            throw new ConfigException(ex.getMessage(), ex);
        }
    }

    @Override
    public String[] providedCapabilities() {
        return new String[] { CAPABILITY_NAME };
    }

    @Override
    public String[] requiredCapabilities() {
        return new String[] { "HttpServer" };
    }

}
