/*
 * Starts a Derby network server while the instance is constructed. The constructor copies the
 * bean's port and data directory and rejects port 0. When a data directory is given, it sets
 * derby.system.home to that directory's absolute path. It then starts a NetworkServerControl on
 * all interfaces. start does nothing, and stop shuts down that same control.
 */
package com.garnolor.server.component.derby;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.server.service.launcher.commons.StringUtil;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;

import java.io.File;
import java.net.InetAddress;

import org.apache.derby.drda.NetworkServerControl;

public class DerbyServerComponentInstance extends BaseServerComponentInstance {

  private static final String DERBY_WRK_DIR = "derby.system.home";
  private int port;
  private String dataDir;
  private NetworkServerControl nsc;

  public DerbyServerComponentInstance(IServerConfig serverConfig, ILogger logger, DerbyServerComponent configBean)
    throws ConfigException {
    super(configBean, logger);
    this.port = configBean.getPort();
    this.dataDir = configBean.getDataDir();

    // An int port defaults to 0, so 0 means the bean was never given a port.
    if (port == 0) {
      throw new IllegalStateException("port number is not defined");
    }

    final String dir = StringUtil.trimToNull(dataDir);

    // A null or blank data directory leaves derby.system.home unchanged.
    if (dir != null) {
      try {
        File dataDirFile = serverConfig.getFileSystem().getFile(dataDir);
        // This is a JVM-wide system property, so it affects every Derby use in the process, and it
        // must be set before the server starts below.
        System.setProperty(DERBY_WRK_DIR, dataDirFile.getAbsolutePath());
      } catch (PathException e) {
        throw new ConfigException("Cannot find directory '" + dataDir + "'.", e);
      }
    }

    try {
      nsc = new NetworkServerControl(InetAddress.getByName("0.0.0.0"), port);
      nsc.start(null);
    } catch (Exception e) {
      // Any failure to start is wrapped as a ConfigException, so construction fails and the
      // instance never exists.
      throw new ConfigException("Cannot create derby network server control.", e);
    }
  }

  @Override
  public void start() throws Exception {
    //everything done in constructor
  }

  @Override
  public void stop() throws Exception {
    // stop depends on the control started in the constructor.
    nsc.shutdown();
  }
}
