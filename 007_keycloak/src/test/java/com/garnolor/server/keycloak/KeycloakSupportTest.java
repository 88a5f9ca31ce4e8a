/*
 * Tests KeycloakSupport, which KeycloakDeploymentContributor builds from keycloak configs and
 * which renders one client's adapter JSON. The first test loads a full server config with the
 * contributor and gets the support through IContributedSupportRegistry; the others call
 * createSupport directly on a contributor built in code. The tests check how client and config
 * values merge and how attribute values are typed in the JSON. They also check the error messages
 * for unknown or ambiguous names, and that validate needs a URL on either the client or its
 * config.
 */
package com.garnolor.server.keycloak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.environment.contribution.IKeycloakSupport;
import com.garnolor.dqc.server.runtime.OutsideStartStopServerHandler;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeycloakSupportTest {

    /**
     * Builds the XML for one attribute; a null type leaves out the type property altogether.
     */
    static String attribute(String name, String value, String type) {
        return "<object class=\"" + KeycloakDeploymentAttribute.class.getName() + "\"><void property=\"name\"><string>" + name + "</string></void>"
                + "<void property=\"value\"><string>" + value + "</string></void>"
                + (type == null ? "" : "<void property=\"type\"><string>" + type + "</string></void>") + "</object>";
    }

    /**
     * Builds a java.beans XML array of the given class, whose length is the item count, with each
     * item wrapped in an indexed void element.
     */
    static String array(Class<?> type, String... items) {
        StringBuilder out = new StringBuilder("<array class=\"" + type.getName() + "\" length=\"" + items.length + "\">");
        for (int i = 0; i < items.length; i++) {
            out.append("<void index=\"").append(i).append("\">").append(items[i]).append("</void>");
        }
        return out.append("</array>").toString();
    }

    @Test
    void registeredSupportGivesTheClientsAdapterJson(@TempDir Path tmp) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The client overrides the realm with "own" and sets "timeout" to "45" with type "string";
        // "public-client" is given as "FALSE" with no type.
        String client = "<object class=\"" + KeycloakDeploymentClient.class.getName() + "\"><void property=\"id\"><string>app</string></void>"
                + "<void property=\"secret\"><string>s3cret</string></void><void property=\"realm\"><string>own</string></void>"
                + "<void property=\"attributes\">" + array(KeycloakDeploymentAttribute.class, attribute("timeout", "45", "string"),
                        attribute("public-client", "FALSE", null)) + "</void></object>";
        // The config's own "timeout" of 30 is shadowed by the client's value; "mode" carries the
        // type "STRING" in upper case.
        String config = "<object class=\"" + KeycloakDeploymentConfig.class.getName() + "\"><void property=\"name\"><string>main</string></void>"
                + "<void property=\"url\"><string>http://auth/</string></void><void property=\"realm\"><string>r</string></void>"
                + "<void property=\"attributes\">" + array(KeycloakDeploymentAttribute.class, attribute("timeout", "30", null),
                        attribute("port", "8443", null), attribute("ratio", "12.5", null), attribute("mode", "true", "STRING")) + "</void>"
                + "<void property=\"clients\">" + array(KeycloakDeploymentClient.class, client) + "</void></object>";
        Path file = tmp.resolve("test.serverConfig");
        Files.writeString(file, "<java><object class=\"com.garnolor.dqc.server.config.ServerConfig\">"
                + "<void property=\"httpPort\"><int>" + port + "</int></void><void property=\"contributors\">"
                + array(com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor.class, "<object class=\""
                        + KeycloakDeploymentContributor.class.getName() + "\"><void property=\"keycloakConfigs\">"
                        + array(KeycloakDeploymentConfig.class, config) + "</void></object>")
                + "</void></object></java>");
        OutsideStartStopServerHandler server = new OutsideStartStopServerHandler(file.toFile());
        server.startServer();
        try {
            KeycloakSupport support = (KeycloakSupport) server.getServerConfig().getServiceRegistry()
                    .findService(IContributedSupportRegistry.class).getSupport(IKeycloakSupport.class);
            // Traced from the inputs: realm "own" comes from the client, not the config's "r", and
            // resource is the client id. timeout is the client's "45", kept as text because of its
            // type. The untyped "FALSE" becomes the boolean false and the untyped 8443 a number,
            // while the untyped "12.5" stays text. mode stays "true" as text under "STRING".
            // Client attributes come before the config's.
            String json = "{\n  \"realm\": \"own\",\n  \"resource\": \"app\",\n  \"auth-server-url\": \"http://auth/\",\n"
                    + "  \"credentials\": {\n    \"secret\": \"s3cret\"\n  },\n  \"timeout\": \"45\",\n  \"public-client\": false,\n"
                    + "  \"port\": 8443,\n  \"ratio\": \"12.5\",\n  \"mode\": \"true\"\n}";
            // With a single config, the one-argument lookup finds the client; the two-argument
            // form names the config as well and gives the same JSON.
            assertEquals(json, support.getClientByNameAsJson("app"));
            assertEquals(json, support.getClientByNameAsJson("main", "app"));
        } finally {
            server.shutdownServer();
        }
    }

    /**
     * The clients get only an id: no secret, URL, realm or attributes, so they fall back to the
     * config for those.
     */
    static KeycloakDeploymentConfig config(String name, String url, String... clientIds) {
        KeycloakDeploymentConfig config = new KeycloakDeploymentConfig();
        config.setName(name);
        config.setUrl(url);
        config.setRealm("r");
        KeycloakDeploymentClient[] clients = new KeycloakDeploymentClient[clientIds.length];
        for (int i = 0; i < clients.length; i++) {
            clients[i] = new KeycloakDeploymentClient();
            clients[i].setId(clientIds[i]);
        }
        config.setClients(clients);
        return config;
    }

    static KeycloakSupport support(KeycloakDeploymentConfig... configs) {
        KeycloakDeploymentContributor contributor = new KeycloakDeploymentContributor();
        contributor.setKeycloakConfigs(configs);
        return (KeycloakSupport) contributor.createSupport();
    }

    @Test
    void clientWithoutSecretHasNoCredentials() {
        // A client without a secret gets no "credentials" key at all, not an empty one.
        assertEquals("{\n  \"realm\": \"r\",\n  \"resource\": \"web\",\n  \"auth-server-url\": \"http://auth/\"\n}",
                support(config("main", "http://auth/", "web")).getClientByNameAsJson("web"));
    }

    @Test
    void unknownNamesAndAmbiguousCallsFail() {
        KeycloakSupport two = support(config("a", "u", "x"), config("b", "u", "y"));
        // The one-argument call with "x" fails even though only config "a" has client "x", so that
        // form needs exactly one config rather than searching every config. With no configs at
        // all, the message names a missing config instead.
        assertEquals("there is no keycloakConfig c defined", assertThrows(RuntimeException.class, () -> two.getClientByNameAsJson("c", "x")).getMessage());
        assertEquals("there is no keycloakClient y defined in a", assertThrows(RuntimeException.class, () -> two.getClientByNameAsJson("a", "y")).getMessage());
        assertTrue(assertThrows(RuntimeException.class, () -> two.getClientByNameAsJson("x")).getMessage().contains("not one unique keycloakConfig"));
        assertEquals("there is no keycloakConfig specified", assertThrows(RuntimeException.class, () -> support().getClientByNameAsJson("a", "x")).getMessage());
    }

    @Test
    void validateNeedsAUrlOnTheClientOrItsConfig() {
        KeycloakDeploymentContributor contributor = new KeycloakDeploymentContributor();
        contributor.setKeycloakConfigs(new KeycloakDeploymentConfig[] { config("a", null, "x") });
        // Neither the config nor its client has a URL here, so validate gives false. Setting a URL
        // on the client alone is enough to make it true.
        assertFalse(contributor.validate(null));
        contributor.getKeycloakConfigs()[0].getClientByName("x").setUrl("http://own/");
        assertTrue(contributor.validate(null));
    }
}
