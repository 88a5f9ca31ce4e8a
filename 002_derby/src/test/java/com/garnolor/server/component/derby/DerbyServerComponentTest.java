/*
 * Runs DerbyServerComponent inside a server built from an XML bean config in a temp folder, then
 * uses the Derby network client to check data placement, shutdown and port checking. The bridge
 * case starts DerbyBridge in child JVMs through this class's own main, since a stop command ends
 * the process that runs the network server; the start and stop processes share a port and a
 * derby.system.home.
 */
package com.garnolor.server.component.derby;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.server.runtime.OutsideStartStopServerHandler;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DerbyServerComponentTest {

    @TempDir
    Path tmp;

    /**
     * Binding port 0 lets the OS pick a free port; the socket is closed at once so the server can
     * bind it.
     */
    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    OutsideStartStopServerHandler server(int derbyPort) throws Exception {
        Path config = tmp.resolve("test.serverConfig");
        // The HTTP port gets its own free port, and the one Derby component gets the given port
        // and the relative data folder "data".
        Files.writeString(config, "<java><object class=\"com.garnolor.dqc.server.config.ServerConfig\">"
                + "<void property=\"httpPort\"><int>" + freePort() + "</int></void>"
                + "<void property=\"components\"><array class=\"com.garnolor.dqc.server.services.BaseServerComponent\" length=\"1\">"
                + "<void index=\"0\"><object class=\"com.garnolor.server.component.derby.DerbyServerComponent\">"
                + "<void property=\"port\"><int>" + derbyPort + "</int></void>"
                + "<void property=\"dataDir\"><string>data</string></void>"
                + "</object></void></array></void></object></java>");
        return new OutsideStartStopServerHandler(config.toFile());
    }

    /**
     * Tries up to 51 times, 200 ms apart (about 10 seconds), since the server may still be
     * starting; on the last failure the SQLException is rethrown.
     */
    static Connection connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                // create=true makes the "sample" database on first connect.
                return DriverManager.getConnection("jdbc:derby://localhost:" + port + "/sample;create=true");
            } catch (SQLException e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    @Test
    void servesClientsWithDataUnderTheDataDirUntilStopped() throws Exception {
        int port = freePort();
        OutsideStartStopServerHandler server = server(port);
        server.startServer();
        try (Connection c = connect(port); Statement s = c.createStatement()) {
            s.executeUpdate("create table t (id int)");
            assertEquals(1, s.executeUpdate("insert into t values (1)"));
        }
        // The relative dataDir is resolved against the folder of the config file, so the database
        // lands in tmp/data/sample.
        assertTrue(Files.isDirectory(tmp.resolve("data/sample")));

        server.shutdownServer();
        // After shutdown nothing listens on the port, so a new connection fails.
        assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:derby://localhost:" + port + "/sample"));
    }

    @Test
    void portZeroIsRefused() throws Exception {
        // A config with port 0 must be refused at start with this exact message.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> server(0).startServer());
        assertEquals("port number is not defined", e.getMessage());
    }

    /**
     * Derby's NetworkServerControl ends the JVM after a shutdown command, so the bridge runs in a
     * process of its own: start PORT or stop PORT.
     */
    public static void main(String[] args) {
        // args[1] is the port, passed to the bridge as "-p PORT"; any command other than "start"
        // stops.
        DerbyBridge bridge = new DerbyBridge(new String[] { "-p", args[1] });
        if ("start".equals(args[0])) {
            bridge.instanceStart();
        } else {
            bridge.instanceStop();
        }
    }

    Process bridge(String command, int port) throws Exception {
        // derby.system.home points at tmp, so the started server creates "sample" directly in tmp;
        // output goes to start.log or stop.log, with stderr merged in.
        return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dderby.system.home=" + tmp,
                "-cp", System.getProperty("java.class.path"), DerbyServerComponentTest.class.getName(), command, String.valueOf(port))
                .redirectOutput(tmp.resolve(command + ".log").toFile()).redirectErrorStream(true).start();
    }

    @Test
    void bridgeStartsAndStopsANetworkServer() throws Exception {
        int port = freePort();
        Process started = bridge("start", port);
        try {
            // Connecting proves the child server listens, and closing frees the connection before
            // the stop.
            connect(port).close();
            assertTrue(new File(tmp.toFile(), "sample").isDirectory());

            Process stop = bridge("stop", port);
            assertTrue(stop.waitFor(60, TimeUnit.SECONDS));
            // waitFor with a timeout returns false if the process is still alive, so this proves
            // the stop command ended the server process.
            assertTrue(started.waitFor(60, TimeUnit.SECONDS), "the started server ends after the shutdown");
            assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:derby://localhost:" + port + "/sample"));
        } finally {
            // Ends the child server if an assertion failed before the stop; after a normal end
            // this has no effect.
            started.destroy();
        }
    }
}
