/*
 * Keeps deployment configs by name and turns a chosen client into a JSON adapter document.
 * register first pushes each config's url, realm and attributes down into clients that lack them,
 * so the JSON builder reads only the client. The JSON holds realm, resource (the client id),
 * auth-server-url, optional credentials, and one field per attribute with its value typed as
 * string, boolean or integer.
 */
package com.garnolor.server.keycloak;

import com.garnolor.dqc.io.json.JsonBridge;
import com.garnolor.dqc.io.json.JsonBuilder;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.environment.contribution.IKeycloakSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeycloakSupport implements IKeycloakSupport {

    private final Map<String, KeycloakDeploymentConfig> configs = new HashMap<String, KeycloakDeploymentConfig>();

    @Override
    public Class<? extends IContributedSupport> getType() {
        return IKeycloakSupport.class;
    }

    @Override
    public <T> T adaptTo(Class<T> type) {
        // Returns this when the requested type is this class or one of its supertypes, such as
        // IKeycloakSupport; any other type gives null.
        if (type.isAssignableFrom(getClass())) {
            return (T)this;
        }

        return null;
    }

    /**
     * Changes the config's clients in place, so their url, realm and attributes must be set before
     * this call.
     */
    public void register(String name, KeycloakDeploymentConfig cfg) {
        evaluateOverridesInClients(cfg);

        configs.put(name, cfg);
    }

    public KeycloakDeploymentConfig getConfigByName(String name) {
        return configs.get(name);
    }

    public String getClientByNameAsJson(String clientId) {
        // Without a config name, the choice is only unambiguous when exactly one config is
        // registered; zero or several throw.
        if (configs.size() != 1) {
            throw new RuntimeException("keycloak deploymentContext has to specify configName when there is not one unique keycloakConfig");
        }

        // With exactly one entry, the first key is that config's name.
        String cfgName = configs.keySet().toArray()[0].toString();
        return getClientByNameAsJson(cfgName, clientId);
    }

    /**
     * Throws when no configs are registered, the config name is unknown, or the client id is not
     * found in that config.
     */
    public String getClientByNameAsJson(String cfgName, String clientId) {
        if (configs.size() < 1) {
            throw new RuntimeException("there is no keycloakConfig specified");
        }

        KeycloakDeploymentConfig cfg = configs.get(cfgName);
        if (cfg == null) {
            throw new RuntimeException("there is no keycloakConfig " + cfgName + " defined");
        }

        KeycloakDeploymentClient client = cfg.getClientByName(clientId);
        if (client == null) {
            throw new RuntimeException("there is no keycloakClient " + clientId + " defined in " + cfgName);
        }

        JsonBuilder builder = new JsonBuilder();
        builder.startObject();
        builder.field("realm", client.getRealm());
        builder.field("resource", client.getId());
        builder.field("auth-server-url", client.getUrl());
        // The credentials object is written only when a secret is set; otherwise it is left out of
        // the JSON.
        if (client.getSecret() != null) {
            builder.startObject("credentials").field("secret", client.getSecret()).endObject();
        }

        // Attribute typing: type "string" in any case keeps the raw value; otherwise "true" or
        // "false" in any case becomes a boolean; otherwise "42" becomes the integer 42, and "4.5"
        // fails to parse and stays a string.
        for (KeycloakDeploymentAttribute att : client.getAttributes()) {
            if (att.getType() != null && att.getType().toLowerCase().equals("string")) {
                builder.field(att.getName(), att.getValue());
            } else {
                if (att.getValue() != null && (att.getValue().toLowerCase().equals("true") || att.getValue().toLowerCase().equals("false"))) {
                    builder.field(att.getName(), Boolean.valueOf(att.getValue()));
                }
                else {
                    try {
                        Integer val = Integer.parseInt(att.getValue());
                        builder.field(att.getName(), val);
                    } catch (Exception e) {
                        builder.field(att.getName(), att.getValue());
                    }
                }
            }
        }

        builder.endObject();
        builder.close();

        return JsonBridge.toString(builder.getRoot(), true);
    }

    /**
     * Only null url or realm is filled from the config, so values set on the client win over the
     * config's.
     */
    private void evaluateOverridesInClients(KeycloakDeploymentConfig cfg) {
        String cfgUrl = cfg.getUrl();
        String cfgRealm = cfg.getRealm();
        for (KeycloakDeploymentClient client : cfg.getClients()) {
            if (client.getRealm() == null) {
                client.setRealm(cfgRealm);
            }
            if (client.getUrl() == null) {
                client.setUrl(cfgUrl);
            }

            overrideClientsAttributes(cfg, client);
        }
    }

    /**
     * A config attribute is added only when no client attribute has the same name, so client
     * attributes override. Example: client [a], config [a, b] gives client [a, b].
     */
    private void overrideClientsAttributes(KeycloakDeploymentConfig cfg, KeycloakDeploymentClient client) {
        List<KeycloakDeploymentAttribute> clientsAttAsList = new ArrayList<KeycloakDeploymentAttribute>(Arrays.asList(client.getAttributes()));
        for (KeycloakDeploymentAttribute cfgAtt : cfg.getAttributes()) {
            boolean overridenAtt = false;
            for (KeycloakDeploymentAttribute clientAtt : client.getAttributes()) {
                if (clientAtt.getName().equals(cfgAtt.getName())) {
                    overridenAtt = true;
                    break;
                }
            }
            if (!overridenAtt) {
                clientsAttAsList.add(cfgAtt);
            }
        }

        // When nothing was added, the list fits the original array and toArray fills that array;
        // otherwise it returns a new, larger one.
        client.setAttributes(clientsAttAsList.toArray(client.getAttributes()));
    }
}
