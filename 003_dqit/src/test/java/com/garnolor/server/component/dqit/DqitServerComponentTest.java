/*
 * Starts DqitServerComponent in a server configured by XML in a temp folder and calls its HTTP
 * endpoints. server picks a free port, writes epp.properties with the data source names the
 * component must resolve, writes the config and starts the server; call sends one request and
 * returns its status and body. The config defines a single data source, "ds", on an in-memory
 * Derby URL, so listing any other name makes start fail.
 */
package com.garnolor.server.component.dqit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.server.runtime.OutsideStartStopServerHandler;
import com.garnolor.epp.context.EppApplicationContext;
import com.garnolor.epp.context.IEppApplicationContext;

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

class DqitServerComponentTest {

    @TempDir
    Path tmp;

    /**
     * Written by server and read by call, so call works only after server has run in the same
     * case.
     */
    int port;

    OutsideStartStopServerHandler server(String location, String dataSources) throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The list is comma-separated and may hold spaces, as "ds, missing" shows; an empty value
        // lists no source.
        Files.writeString(tmp.resolve("epp.properties"), "dataSources=" + dataSources + "\n");
        Path config = tmp.resolve("test.serverConfig");
        // The component is mounted at the given location and reads its settings from the
        // epp.properties written just above.
        Files.writeString(config, "<java><object class=\"com.garnolor.dqc.server.config.ServerConfig\">"
                + "<void property=\"httpPort\"><int>" + port + "</int></void>"
                + "<void property=\"dataSources\"><void method=\"put\"><string>ds</string>"
                + "<object class=\"com.garnolor.dqc.commons.sql.DataSourceConfiguration\"><null/><null/>"
                + "<string>jdbc:derby:memory:ds</string><null/><null/></object></void></void>"
                + "<void property=\"components\"><array class=\"com.garnolor.dqc.server.services.BaseServerComponent\" length=\"1\">"
                + "<void index=\"0\"><object class=\"" + DqitServerComponent.class.getName() + "\">"
                + "<void property=\"location\"><string>" + location + "</string></void>"
                + "<void property=\"configFile\"><string>epp.properties</string></void>"
                + "</object></void></array></void></object></java>");
        OutsideStartStopServerHandler server = new OutsideStartStopServerHandler(config.toFile());
        server.startServer();
        return server;
    }

    /**
     * A non-null user is sent with Basic authentication and the password "pw"; a null body sends
     * no request body.
     */
    String call(String method, String path, String user, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        c.setRequestMethod(method);
        if (user != null) {
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":pw").getBytes(StandardCharsets.UTF_8)));
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        // For status 400 and above the body is only readable through the error stream.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void endpointsAnswerOnTheRunningContextUntilStopped() throws Exception {
        OutsideStartStopServerHandler server = server("/api/dqit", "ds");
        // With no Authorization header the user is "anonymous", and a request with no query has an
        // empty parameters object.
        assertEquals("200 {\"pathInfo\":\"STATUS\",\"contextPath\":\"/api/dqit\",\"user\":\"anonymous\",\"localHost\":true,\"parameters\":{}}",
                call("GET", "/api/dqit/remote/status", null, null));
        // The user comes from the Basic header, and a repeated query parameter keeps all its
        // values in order as an array.
        assertEquals("200 {\"pathInfo\":\"LOCAL\",\"contextPath\":\"/api/dqit\",\"user\":\"alice\",\"localHost\":true,\"parameters\":{\"a\":[\"1\",\"2\"]}}",
                call("POST", "/api/dqit/remote/local?a=1&a=2", "alice", ""));
        assertTrue(call("GET", "/api/dqit/remote/remote", null, null).contains("\"pathInfo\":\"REMOTE\""));
        // Three newline-ended lines count as 3; the body "x" in the next case has no newline and
        // still counts as 1.
        assertEquals("200 {\"linesRead\":3}", call("POST", "/api/dqit/remote/importer", null, "a\nb\nc\n"));
        // The importer path only answers POST; a GET falls through to the generic answer with
        // pathInfo UNKNOWN.
        assertTrue(call("GET", "/api/dqit/remote/importer", null, null).contains("\"pathInfo\":\"UNKNOWN\""));
        // The status path only answers GET, so PUT gives 404.
        assertTrue(call("PUT", "/api/dqit/remote/status", null, "").startsWith("404"));

        // Taken before shutdown, while the service registry still holds the context.
        EppApplicationContext context = (EppApplicationContext) server.getServerConfig().getServiceRegistry().findService(IEppApplicationContext.class);
        server.shutdownServer();
        // After shutdown the context refuses new instance contexts, which shows stop closes it.
        assertThrows(IllegalStateException.class, context::createInstanceContext);
    }

    @Test
    void trailingSlashesOfTheLocationMountTheSame() throws Exception {
        // Trailing slashes are dropped from the location, so "/dq//" serves under "/dq"; the empty
        // dataSources value lets start go ahead.
        OutsideStartStopServerHandler server = server("/dq//", "");
        try {
            assertTrue(call("GET", "/dq/remote/status", null, null).contains("\"contextPath\":\"/dq\""));
            assertEquals("200 {\"linesRead\":1}", call("POST", "/dq/remote/importer", null, "x"));
        } finally {
            server.shutdownServer();
        }
    }

    @Test
    void unknownDataSourceFailsStart() {
        // "ds" exists, so the message names "missing"; server throws before returning, so there is
        // no server to shut down.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> server("/api/dqit", "ds, missing"));
        assertEquals("Database source 'missing' not found.", e.getMessage());
    }
}
