// Stand-in for the product's platform (user settings): creates the settings store of the server.
package com.garnolor.usersettings;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.server.config.IServerConfig;

public interface IUserSettingsFactory {

    IUserSettings createInstance(IServerConfig serverConfig, ILogger logger);
}
