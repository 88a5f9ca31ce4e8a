// Stand-in for the product's platform: an authentication acting on behalf of a proxy user.
package com.garnolor.dqc.ahd.core.services.authentication;

public interface IProxyUserAuthenticationConfig extends IHadoopAuthenticationConfig {

    String getProxyUser();

    IHadoopAuthenticationConfig getAuthenticationConfig();
}
