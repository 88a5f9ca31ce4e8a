/*
 * Checks the JRE bit detection in two ways: it runs JreBitsDetector as a main class in a child JVM
 * like the current one and compares the printed value with os.arch, then points
 * JreArchitectureResolver at a fake JRE folder whose launcher writes to standard error.
 */
package com.garnolor.server.architecture.detector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JreBitsDetectorTest {

    @TempDir
    Path jre;

    @Test
    void printsTheBitsOfTheRunningJre() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), JreBitsDetector.class.getName()).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();

        assertEquals(0, process.waitFor());
        // Only an "x86" os.arch is expected to print 32; any other architecture must print 64.
        assertEquals("x86".equals(System.getProperty("os.arch")) ? "32" : "64", out);
    }

    @Test
    void resolverReportsAJreThatWritesAnError() throws Exception {
        Path javaExe = Files.createDirectories(jre.resolve("bin")).resolve("java.exe");
        // The script calls java from the PATH with the given arguments and then writes one line to
        // stderr, so the resolver gives UNKNOWN_VALUE and puts that stderr text, after its own
        // prefix, into err[0].
        Files.writeString(javaExe, "#!/bin/sh\njava \"$@\"\necho 'Error: broken JRE' >&2\n");
        javaExe.toFile().setExecutable(true);
        String[] err = new String[1];

        assertEquals(JreArchitectureResolver.UNKNOWN_VALUE, JreArchitectureResolver.determineJreArchitecture(jre.toFile(), new File("target/classes"), err));
        assertEquals("Error running check: Error: broken JRE\n", err[0]);
    }
}
