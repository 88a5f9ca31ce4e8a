// Stand-in for the product's platform: wraps an authentication for a proxy user.
package com.garnolor.dqc.ahd.core.services.authentication;

public class ProxyUserAuthenticationConfig implements IProxyUserAuthenticationConfig {

    private final String proxyUser;
    private final IHadoopAuthenticationConfig authenticationConfig;

    public ProxyUserAuthenticationConfig(String proxyUser, IHadoopAuthenticationConfig authenticationConfig) {
        this.proxyUser = proxyUser;
        this.authenticationConfig = authenticationConfig;
    }

    @Override
    public String getProxyUser() {
        return proxyUser;
    }

    @Override
    public IHadoopAuthenticationConfig getAuthenticationConfig() {
        return authenticationConfig;
    }
}
