/*
 * Groups one named deployment's shared url, realm and default attributes with its clients, keyed
 * by client id. setClients fills the map, getClients reads it back as an array, and validate
 * checks every client against whether the shared url and realm are present. KeycloakSupport later
 * copies the shared values into clients that lack them.
 */
package com.garnolor.server.keycloak;

import java.util.HashMap;
import java.util.Map;

public class KeycloakDeploymentConfig {

    private String name;
    private String url;
    private String realm;
    private KeycloakDeploymentAttribute[] attributes = new KeycloakDeploymentAttribute[0];
    /**
     * Keyed by client id, so two clients with the same id leave only the last one added; HashMap
     * gives no order, so getClients returns clients in no fixed order.
     */
    private Map<String, KeycloakDeploymentClient> mapOfClients = new HashMap<String, KeycloakDeploymentClient>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public KeycloakDeploymentAttribute[] getAttributes() {
        return attributes;
    }

    public void setAttributes(KeycloakDeploymentAttribute[] attributes) {
        this.attributes = attributes;
    }

    public KeycloakDeploymentClient[] getClients() {
        return mapOfClients.values().toArray(new KeycloakDeploymentClient[0]);
    }

    /**
     * Adds to the existing map without clearing it. A null client or one without an id throws, and
     * clients put before that point stay in the map.
     */
    public void setClients(KeycloakDeploymentClient[] listOfClients) {
        for (KeycloakDeploymentClient client : listOfClients) {
            if (client == null || client.getId() == null) {
                throw new RuntimeException("keycloak client has no name defined");
            }
            mapOfClients.put(client.getId(), client);
        }
    }

    public KeycloakDeploymentClient getClientByName(String name) {
        return mapOfClients.get(name);
    }

    /**
     * Shared url and realm are checked once here and passed down, so each client only has to
     * supply what the config lacks.
     */
    public boolean validate() {
        boolean isValid = true;

        boolean urlDefined = getUrl() != null;
        boolean realmDefined = getRealm() != null;
        for (KeycloakDeploymentClient client : getClients()) {
            // The && short-circuits, so once one client fails, validate is not called on the
            // remaining clients.
            isValid = isValid && client.validate(urlDefined, realmDefined);
        }

        return isValid;
    }

}
