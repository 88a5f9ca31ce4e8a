// Stand-in for the product's platform: the configuration bean of Kerberos authentication.
package com.garnolor.dqc.ahd.core.services.authentication;

public class KerberosAuthenticationConfig implements IKerberosAuthenticationConfig {

    private String principal;
    private String keytab;
    private String proxyUser;

    @Override
    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    @Override
    public String getKeytab() {
        return keytab;
    }

    public void setKeytab(String keytab) {
        this.keytab = keytab;
    }

    @Override
    public String getProxyUser() {
        return proxyUser;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }
}
