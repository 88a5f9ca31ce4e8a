// Stand-in for the product's platform: the configuration bean of simple authentication.
package com.garnolor.dqc.ahd.core.services.authentication;

public class SimpleAuthenticationConfig implements ISimpleAuthenticationConfig {

    private String user;

    @Override
    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
