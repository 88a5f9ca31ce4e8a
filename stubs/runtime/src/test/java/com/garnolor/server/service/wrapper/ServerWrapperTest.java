package com.garnolor.server.service.wrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ServerWrapperTest {

    static final File LIB = new File("lib");
    static final File WRAPPER_JAR = new File("server/launcher/cif-server-service-wrapper.jar");

    @TempDir
    Path tmp;

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * A server configuration with the HTTP port and a Derby component.
     */
    public static Path writeConfig(Path dir, int httpPort, int derbyPort) throws Exception {
        Path config = dir.resolve("test.serverConfig");
        Files.writeString(config, "<java><object class=\"com.garnolor.dqc.server.config.ServerConfig\">"
                + "<void property=\"httpPort\"><int>" + httpPort + "</int></void>"
                + "<void property=\"components\"><array class=\"com.garnolor.dqc.server.services.BaseServerComponent\" length=\"1\">"
                + "<void index=\"0\"><object class=\"com.garnolor.server.component.derby.DerbyServerComponent\">"
                + "<void property=\"port\"><int>" + derbyPort + "</int></void>"
                + "<void property=\"dataDir\"><string>derby</string></void>"
                + "</object></void></array></void></object></java>");
        return config;
    }

    static Connection derby(int port) throws SQLException {
        return DriverManager.getConnection("jdbc:derby://localhost:" + port + "/db;create=true");
    }

    /**
     * Derby's network server starts listening asynchronously.
     */
    static void awaitDerby(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                derby(port).close();
                return;
            } catch (SQLException e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    static Object handler() throws Exception {
        Field field = ServerWrapper.class.getDeclaredField("startStopHandler");
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    void startsTheServerStopsAndRestartsIt() throws Exception {
        int derbyPort = freePort();
        Path config = writeConfig(tmp, freePort(), derbyPort);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            ServerWrapper.main(new String[] { LIB.getPath(), config.toString() });
            awaitDerby(derbyPort);
            assertTrue(Files.isDirectory(tmp.resolve("derby/db")));

            Object first = handler();
            ServerWrapper.restart();
            assertNotSame(first, handler());
            awaitDerby(derbyPort);

            ServerWrapper.stop();
            assertThrows(SQLException.class, () -> derby(derbyPort));
        } finally {
            Thread.currentThread().setContextClassLoader(loader);
        }
    }

    static String runWrapper(String... args) throws Exception {
        String java = System.getProperty("java.home") + "/bin/java";
        String[] command = new String[args.length + 4];
        command[0] = java;
        command[1] = "-cp";
        command[2] = WRAPPER_JAR.getPath();
        command[3] = ServerWrapper.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(255, process.waitFor(), out);
        return out;
    }

    @Test
    void wrongArgumentsAndLibsWithoutServerFail() throws Exception {
        assertTrue(runWrapper(LIB.getPath()).contains("Insufficient parameter count"));
        Path config = writeConfig(tmp, freePort(), freePort());
        assertTrue(runWrapper(tmp.toString(), config.toString()).contains("Cannot find server control class"));
    }
}
