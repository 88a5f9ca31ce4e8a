// Stand-in for the product's platform (user settings): the factory of the in-memory store.
package com.garnolor.usersettings;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.server.config.IServerConfig;

public class InMemoryUserSettingsFactory implements IUserSettingsFactory {

    @Override
    public IUserSettings createInstance(IServerConfig serverConfig, ILogger logger) {
        return new InMemoryUserSettings();
    }
}
