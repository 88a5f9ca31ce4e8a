/*
 * Starts a bare server whose config sets only httpPort, then creates, initialises and starts a
 * UserSettingsComponent by hand with an in-memory settings factory. The settings are then driven
 * through JSON RPC POSTs to /api/userSettings. The test covers set, get, getMap, getList, has and
 * remove, keeps callers apart by their Basic auth user, expects 500 for an unknown method or a
 * wrong argument count, and expects 404 with no registered IUserSettings after stop. The port
 * field is shared by rpc and the test and must be set before the first call.
 */
package com.garnolor.server.component.usersettings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.logging.loggers.ConsoleLogger;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.runtime.OutsideStartStopServerHandler;
import com.garnolor.usersettings.IUserSettings;
import com.garnolor.usersettings.InMemoryUserSettingsFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserSettingsComponentTest {

    @TempDir
    Path tmp;

    /**
     * Set by the test before any rpc call; while it is still 0, rpc would target an invalid URL.
     */
    int port;

    String rpc(String call) throws Exception {
        return rpc(null, call);
    }

    /** user null sends no Authorization header. */
    String rpc(String user, String call) throws Exception {
        // Every call opens a new connection, so no state carries over between calls except on the
        // server.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/api/userSettings").openConnection();
        c.setRequestMethod("POST");
        if (user != null) {
            // Only the user name varies; the password is fixed, so "bob" is sent as the Base64 of
            // "bob:pw".
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":pw").getBytes(StandardCharsets.UTF_8)));
        }
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(call.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request. For a status of 400 or above, getInputStream throws,
        // so the body is read from the error stream instead. The result reads like "200
        // {\"result\":null}".
        int status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void settingsAreServedOverRpcUntilStopped() throws Exception {
        // The port is picked and its socket closed at once, so the server can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Path config = tmp.resolve("test.serverConfig");
        Files.writeString(config, "<java><object class=\"com.garnolor.dqc.server.config.ServerConfig\">"
                + "<void property=\"httpPort\"><int>" + port + "</int></void></object></java>");
        OutsideStartStopServerHandler server = new OutsideStartStopServerHandler(config.toFile());
        server.startServer();
        IServerConfig serverConfig = server.getServerConfig();
        UserSettingsComponent component = new UserSettingsComponent();
        component.setUserSettingsFactory(new InMemoryUserSettingsFactory());
        IServerComponentInstance instance = component.init(serverConfig, new ConsoleLogger());
        try {
            instance.start();
            assertNotNull(serverConfig.getServiceRegistry().findService(IUserSettings.class));

            assertEquals("200 {\"result\":null}", rpc("{\"method\":\"set\",\"args\":[\"ui\",\"theme\",\"dark\"]}"));
            // The map form sets several keys at once and adds to the earlier "theme" key; it does
            // not replace it, as the three keys on the next line show.
            assertEquals("200 {\"result\":null}", rpc("{\"method\":\"set\",\"args\":[\"ui\",{\"lang\":\"en\",\"size\":\"12\"}]}"));
            assertEquals("200 {\"result\":{\"theme\":\"dark\",\"lang\":\"en\",\"size\":\"12\"}}", rpc("{\"method\":\"get\",\"args\":[\"ui\"]}"));
            assertEquals("200 {\"result\":\"en\"}", rpc("{\"method\":\"get\",\"args\":[\"ui\",\"lang\"]}"));
            // getMap leaves out keys that have no value, while getList keeps each position and
            // gives null for a missing key.
            assertEquals("200 {\"result\":{\"size\":\"12\"}}", rpc("{\"method\":\"getMap\",\"args\":[\"ui\",[\"size\",\"none\"]]}"));
            assertEquals("200 {\"result\":[\"dark\",null]}", rpc("{\"method\":\"getList\",\"args\":[\"ui\",[\"theme\",\"none\"]]}"));
            assertEquals("200 {\"result\":true}", rpc("{\"method\":\"has\",\"args\":[\"ui\",\"theme\"]}"));

            // Each caller has settings of its own.
            assertEquals("200 {\"result\":null}", rpc("bob", "{\"method\":\"get\",\"args\":[\"ui\"]}"));
            rpc("bob", "{\"method\":\"remove\",\"args\":[\"ui\"]}");
            assertEquals("200 {\"result\":\"en\"}", rpc("{\"method\":\"get\",\"args\":[\"ui\",\"lang\"]}"));

            rpc("{\"method\":\"remove\",\"args\":[\"ui\",[\"theme\"]]}");
            assertEquals("200 {\"result\":false}", rpc("{\"method\":\"has\",\"args\":[\"ui\",\"theme\"]}"));
            assertEquals("200 {\"result\":true}", rpc("{\"method\":\"has\",\"args\":[\"ui\"]}"));
            rpc("{\"method\":\"remove\",\"args\":[\"ui\"]}");
            assertEquals("200 {\"result\":null}", rpc("{\"method\":\"get\",\"args\":[\"ui\"]}"));

            assertTrue(rpc("{\"method\":\"clear\",\"args\":[]}").startsWith("500"));
            assertTrue(rpc("{\"method\":\"has\",\"args\":[\"a\",\"b\",\"c\"]}").startsWith("500"));
        } finally {
            instance.stop();
        }
        // The server is still running here, yet the endpoint gives 404, so stopping the instance
        // removed its route.
        assertTrue(rpc("{\"method\":\"has\",\"args\":[\"ui\"]}").startsWith("404"));
        assertNull(serverConfig.getServiceRegistry().findService(IUserSettings.class));
        server.shutdownServer();
    }
}
