package com.garnolor.server.architecture.detector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class JreBitsDetectorTest {

    @Test
    void printsTheBitsOfTheRunningJre() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), JreBitsDetector.class.getName()).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();

        assertEquals(0, process.waitFor());
        assertEquals("x86".equals(System.getProperty("os.arch")) ? "32" : "64", out);
    }
}
