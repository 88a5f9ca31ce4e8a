/*
 * Holds the configuration of an embedded Derby server: a port and a data directory, which the
 * framework sets through the setters and whose getters are annotated as required. init builds a
 * DerbyServerComponentInstance from this bean, and that instance starts the server.
 */
package com.garnolor.server.component.derby;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.Port;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;

@ServerComponent(category = @ServerComponentCategory("server.component.category.embedded"), order = 5)
public class DerbyServerComponent extends BaseServerComponent {

  /**
   * Zero until set, and the instance rejects zero.
   */
  private int port;
  private String dataDir;

  @Required
  @Port
  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  @Required
  @FolderName(existing = false)
  @DisableProtocol(resource = true)
  public String getDataDir() {
    return dataDir;
  }

  public void setDataDir(String dataDir) {
    this.dataDir = dataDir;
  }

  @Override
  public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
    // The instance copies port and dataDir when it is built, so setter calls made after init do
    // not change a running instance.
    return new DerbyServerComponentInstance(serverConfig, logger, this);
  }
}
