/*
 * Exercises the command line entry: Launcher.main for help and for INSTALL validation, and Getopt
 * filling a LauncherOptions bean. captureOut swaps System.out for an in-memory stream during one
 * call, so printed text can be checked.
 */
package com.garnolor.server.service.runtime;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.server.service.launcher.commons.Getopt;
import com.garnolor.server.service.launcher.commons.GetoptException;
import com.garnolor.server.service.launcher.commons.WrappingRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherTest {

    static String captureOut(Runnable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once; the finally block puts System.out
        // back even if main throws.
        System.setOut(new PrintStream(buffer, true));
        try {
            run.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    void helpPrintsUsage() {
        // All three spellings of help must print the usage text.
        for (String help : new String[] { "--help", "-h", "help" }) {
            String out = captureOut(() -> Launcher.main(new String[] { help }));
            assertTrue(out.contains("SYNTAX:"), out);
            assertTrue(out.contains("licensesDir"), out);
        }
    }

    @Test
    void getoptFillsOptionsAndReturnsPositionalArguments() throws Exception {
        LauncherOptions options = new LauncherOptions();
        // Getopt keeps everything after the first '=', so "-jvmArgs=-Xmx1g -Da=b" sets "-Xmx1g
        // -Da=b" whole, with its inner '=' and leading '-'.
        String[] params = Getopt.getopt(new String[] { "INSTALL", "-serviceName=svc", "-licensesDir=/keys",
                "-jvmArgs=-Xmx1g -Da=b", "extra" }, options);

        // Arguments without a leading '-' come back in their original order.
        assertArrayEquals(new String[] { "INSTALL", "extra" }, params);
        assertEquals("svc", options.getServiceName());
        assertEquals("/keys", options.getLicenseDir());
        assertEquals("-Xmx1g -Da=b", options.getJvmArgs());
    }

    @Test
    void getoptRefusesMalformedAndUnknownAttributes() {
        // "-serviceName" has no '=', so indexOf gives -1, which is below 2.
        assertThrows(GetoptException.class, () -> Getopt.getopt(new String[] { "-serviceName" }, new LauncherOptions()));
        // The bean knows "licensesDir", as the previous case shows, so "licenseDir" is an unknown
        // attribute.
        assertThrows(GetoptException.class, () -> Getopt.getopt(new String[] { "-licenseDir=/keys" }, new LauncherOptions()));
        // In "-=x" the '=' sits at index 1, so the name is empty and Getopt refuses it; main
        // surfaces this as WrappingRuntimeException.
        assertThrows(WrappingRuntimeException.class, () -> Launcher.main(new String[] { "INSTALL", "-=x" }));
    }

    @Test
    void consoleInstallIsRefusedWithTheValidatorsProblems(@TempDir Path keys) {
        // Without -serviceName, INSTALL stops before any other check is reported.
        String out = captureOut(() -> Launcher.main(new String[] { "INSTALL" }));
        assertTrue(out.contains("parameter 'serviceName' must be defined in INSTALL mode"), out);

        // All four problems must appear in one run, and nothing may be installed.
        out = captureOut(() -> Launcher.main(new String[] { "INSTALL", "-serviceName=x", "-serverDir=no-such-dir", "-licensesDir=" + keys }));
        assertTrue(out.contains("Installation cannot be run"), out);
        assertTrue(out.contains("Server directory does not exist"), out);
        assertTrue(out.contains("does not seem to contain any license PLF files"), out);
        assertTrue(out.contains("Cannot resolve JRE directory"), out);
        assertFalse(out.contains("Service installed"), out);
    }
}
