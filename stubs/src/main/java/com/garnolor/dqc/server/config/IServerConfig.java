// Stand-in for the product's platform: what a server component sees of the server.
package com.garnolor.dqc.server.config;

import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.resources.local.ServerFileSystem;

public interface IServerConfig {

    ServerFileSystem getFileSystem();

    ServiceRegistry getServiceRegistry();
}
