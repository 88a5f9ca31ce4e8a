package com.garnolor.server.architecture.detector;

import com.garnolor.server.service.utils.ArchUtil;

/**
 * Entry point used to detect architecture in a given JRE
 */
public class JreBitsDetector {
    /**
     * Entry point - writes to main system output the detected architecture value
     * @param args not expected
     */
    public static void main (String [] args ) {
        // The parent parses standard output as a single integer, so nothing else may be printed
        // here.
        System.out.println(ArchUtil.getArchitectureBits());
        System.out.flush();
        System.exit(0);
    }
}
