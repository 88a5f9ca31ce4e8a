/*
 * Server component, filed under the server category with order 40, that holds the user-settings
 * factory as a bean property. On init it hands itself, the server config and the logger to a new
 * UserSettingsComponentInstance, which does the runtime work.
 */
package com.garnolor.server.component.usersettings;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;
import com.garnolor.usersettings.IUserSettingsFactory;

@ServerComponent(
        category = @ServerComponentCategory("server.component.category.server"),
        order = 40
)
public class UserSettingsComponent extends BaseServerComponent {
    private IUserSettingsFactory userSettingsFactory;

    public UserSettingsComponent() {
    }

    /**
     * The instance reads this factory in its start() to build the settings service, so it must be
     * set before the component is started.
     */
    @Required
    public IUserSettingsFactory getUserSettingsFactory() {
        return this.userSettingsFactory;
    }

    public void setUserSettingsFactory(IUserSettingsFactory userSettingsFactory) {
        this.userSettingsFactory = userSettingsFactory;
    }

    public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
        return new UserSettingsComponentInstance(serverConfig, logger, this);
    }
}
