// Stand-in for the product's platform: Kerberos authentication.
package com.garnolor.dqc.ahd.core.services.authentication;

public interface IKerberosAuthenticationConfig extends IHadoopAuthenticationConfig {

    String getPrincipal();

    String getKeytab();

    String getProxyUser();
}
