// Stand-in for the product's platform: simple authentication: a user name, unchecked.
package com.garnolor.dqc.ahd.core.services.authentication;

public interface ISimpleAuthenticationConfig extends IHadoopAuthenticationConfig {

    String getUser();
}
