/*
 * Holds one client's connection settings (id, server url, realm, secret and extra attributes) as a
 * mutable bean. Its validate method is called by the enclosing deployment config with flags saying
 * whether that config already supplies a url and realm, so a client may leave either unset when
 * the config provides it.
 */
package com.garnolor.server.keycloak;

import com.garnolor.dqc.commons.annotations.Password;

public class KeycloakDeploymentClient {

    private String clientId;
    private String url;
    private String realm;
    private String secret;
    /**
     * Starts as an empty array, so iterating the attributes works even when none were configured.
     */
    private KeycloakDeploymentAttribute[] attributes = new KeycloakDeploymentAttribute[0];

    public String getId() {
        return clientId;
    }

    public void setId(String clientID) {
        this.clientId = clientID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    @Password(encrypt = true)
    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret){
        this.secret = secret;
    }

    public KeycloakDeploymentAttribute[] getAttributes() {
        return attributes;
    }

    public void setAttributes(KeycloakDeploymentAttribute[] attributes) {
        this.attributes = attributes;
    }

    /**
     * Url and realm may be null only when the config defines them; the id is always required.
     * Example: urlDefined true, url null, realm set, id "app" gives true; any null id gives false.
     */
    public boolean validate(boolean urlDefined, boolean realmDefined) {
        if (!urlDefined && getUrl() == null) {
            return false;
        }
        if (!realmDefined && getRealm() == null) {
            return false;
        }
        if (getId() == null) {
            return false;
        }
        return true;
    }
}
