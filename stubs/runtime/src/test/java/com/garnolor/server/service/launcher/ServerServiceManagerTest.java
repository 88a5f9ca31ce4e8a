package com.garnolor.server.service.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.server.service.runtime.Launcher;
import com.garnolor.server.service.utils.LaunchConfig;
import com.garnolor.server.service.utils.MergedPathResolver;
import com.garnolor.server.service.utils.ServiceException;
import com.garnolor.server.service.wrapper.ServerWrapperTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Installs behind the licence check, on a copy of the example server folder, with the jsl.exe, sc
 * and java.exe stand-ins (the build points JSL_SERVICES_DIR and PATH at them).
 */
class ServerServiceManagerTest {

    static final File SERVICES = new File(System.getenv("JSL_SERVICES_DIR"));

    @TempDir
    Path tmp;

    Path copyServerDir() throws Exception {
        Path server = tmp.resolve("server");
        for (String file : new String[] { "launcher/win32/jsl.exe", "launcher/win64/jsl.exe", "launcher/cif-server-service-wrapper.jar" }) {
            Files.createDirectories(server.resolve(file).getParent());
            Files.copy(Path.of("server", file), server.resolve(file), StandardCopyOption.COPY_ATTRIBUTES);
        }
        Files.createDirectories(tmp.resolve("license_keys"));
        return server;
    }

    static String console(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            Launcher.main(args);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    void installsStartsAndUninstallsTheService() throws Exception {
        Path server = copyServerDir();
        int httpPort = ServerWrapperTest.freePort();
        Path config = ServerWrapperTest.writeConfig(server, httpPort, ServerWrapperTest.freePort());
        LaunchConfig cfg = new LaunchConfig();
        cfg.setServiceName("Test Service-1");
        cfg.setMode(Launcher.InstallMode.INSTALL);
        cfg.setJavaParams("-Xmx256m");
        cfg.setServerDir(server.toFile());
        cfg.setServerConfigFile(config.toFile());
        cfg.setLibsDir(new File("lib"));
        cfg.setLicenseDir(tmp.resolve("license_keys").toFile());
        cfg.setJreDir(new File("../jre"));
        MergedPathResolver resolver = new MergedPathResolver(cfg, server.toFile());
        ServerServiceManager manager = new ServerServiceManager(cfg, resolver);

        manager.install();
        String ini = Files.readString(server.resolve("launcher/win64/jsl.ini"));
        assertTrue(ini.contains("servicename = Test_Service_1"), ini);
        assertTrue(ini.contains("appname = Test Service-1"), ini);
        assertTrue(ini.contains("jrepath = " + new File("../jre").getCanonicalPath()), ini);
        assertTrue(ini.contains("wrkdir = " + server.toFile().getCanonicalPath()), ini);
        assertTrue(ini.contains("stopclass = com.garnolor.server.service.wrapper.ServerWrapper"), ini);
        assertTrue(ini.contains("params = 7\r\nparam00 = -Xmx256m\r\nparam01 = -classpath\r\nparam02 = "
                + server.resolve("launcher/cif-server-service-wrapper.jar").toFile().getCanonicalPath()
                + "\r\nparam03 = -Ddqc.license.folder=" + tmp.resolve("license_keys").toFile().getCanonicalPath()
                + "\r\nparam04 = com.garnolor.server.service.wrapper.ServerWrapper\r\nparam05 = "
                + new File("lib").getCanonicalPath() + "\r\nparam06 = " + config.toFile().getCanonicalPath()), ini);
        assertTrue(new File(SERVICES, "Test_Service_1.ini").isFile());
        assertTrue(Files.exists(server.resolve("launcher/svc.lock")));
        ServiceException again = assertThrows(ServiceException.class, manager::install);
        assertTrue(again.getMessage().contains("already seems to be an installed service"));

        manager.start();
        long pid = Long.parseLong(Files.readString(new File(SERVICES, "Test_Service_1.pid").toPath()).trim());
        try {
            assertEquals(404, awaitHttp(httpPort));
        } finally {
            ProcessHandle.of(pid).ifPresent(ProcessHandle::destroy);
        }

        String out = console("UNINSTALL", "-serverDir=" + server);
        assertTrue(out.contains("INFO Service uninstalled"), out);
        assertFalse(new File(SERVICES, "Test_Service_1.ini").exists());
        assertFalse(Files.exists(server.resolve("launcher/svc.lock")));
        out = console("UNINSTALL", "-serverDir=" + server);
        assertTrue(out.contains("There does not seem to be any service installed"), out);
    }

    static int awaitHttp(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return ((HttpURLConnection) new URL("http://localhost:" + port + "/").openConnection()).getResponseCode();
            } catch (java.io.IOException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    @Test
    void startOfAnUnrecordedServiceFails() throws Exception {
        Path server = copyServerDir();
        LaunchConfig cfg = new LaunchConfig();
        cfg.setServiceName("NotRecorded");
        cfg.setMode(Launcher.InstallMode.INSTALL);
        cfg.setServerDir(server.toFile());
        new ServiceLockFile(server.resolve("launcher").toFile()).lock(cfg);
        ServerServiceManager manager = new ServerServiceManager(cfg, new MergedPathResolver(cfg, server.toFile()));

        ServiceException e = assertThrows(ServiceException.class, manager::start);
        assertTrue(e.getMessage().contains("Error starting server service 'NotRecorded'"), e.getMessage());
    }
}
