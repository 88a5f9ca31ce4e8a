package com.garnolor.server.keycloak;

/**
 * One adapter attribute; the type "string" keeps the value as text in the client's JSON.
 */
public class KeycloakDeploymentAttribute {

    private String name;
    private String value;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
