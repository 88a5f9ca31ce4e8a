package com.garnolor.server.architecture.detector;

import com.garnolor.server.service.launcher.commons.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility for determining JRE architecture bits
 */
public class JreArchitectureResolver {
    /**
     * Returned on every failure path, including a child that prints nothing or prints a value that
     * is not a number.
     */
    public static final int UNKNOWN_VALUE = -1;

    /** the JRE java executable relative path */
    private final static String JAVA_RUNNABLE = "bin/java.exe";

    /**
     * Must match the fully qualified name of JreBitsDetector, which is loaded from the wrapper JAR
     * passed as the classpath.
     */
    private final static String DETECTOR_CLASS = "com.garnolor.server.architecture.detector.JreBitsDetector";

    /**
     * Determines the architecture supported by the given JRE.
     * @param jreDir the physical location of the JRE (e.g. $MY_APP_DIR$/jre)
     * @param serverWrapperJar location of the server wrapper JAR in the installation dir (e.g. $MY_APP_DIR/lib/apps/serverapp.jar)
     * @param err optional array whose first element receives the error message when the detection fails
     * @return the number of architecture bits reported by the JRE, or {@link #UNKNOWN_VALUE} when anything fails
     */
    public static int determineJreArchitecture (File jreDir, File serverWrapperJar, String [] err) {
        Process process = null;
        try {
            // The executable path is resolved relative to jreDir, so the detector runs inside the JRE
            // being checked and not the current one.
            File javaExe = new File (jreDir, JAVA_RUNNABLE);
            List<String> commands = new ArrayList<String>();
            commands.add(javaExe.getAbsolutePath());
            commands.add("-classpath");
            commands.add(serverWrapperJar.getAbsolutePath());
            commands.add(DETECTOR_CLASS);
            ProcessBuilder pb = new ProcessBuilder(commands);

            process = pb.start();

            OutReader outReader = new OutReader (process.getInputStream());
            OutReader errReader = new OutReader(process.getErrorStream());
            Thread errThread = new Thread(errReader);
            errThread.start();
            Thread outThread = new Thread (outReader);
            outThread.start();

            // Wait for the child to exit, then join the readers so all of its output is
            // buffered before it is checked and parsed.
            process.waitFor();
            outThread.join();
            errThread.join();
            if (StringUtil.trimToNull(errReader.getValue()) != null) {
                setErrorSafe(err, "Error running check: " + errReader.getValue());
                return UNKNOWN_VALUE;
            }

            // the detector prints the number of architecture bits
            String value = StringUtil.trimToNull(outReader.getValue());
            if (value == null) {
                setErrorSafe(err, "cannot determine JRE type");
                return UNKNOWN_VALUE;
            }
            // Non-numeric output throws NumberFormatException, which the catch below turns into
            // UNKNOWN_VALUE.
            return Integer.parseInt(value);
        }
        catch (Throwable t) {
            // getMessage() may be null, so err[0] can end up null even on failure.
            setErrorSafe(err, t.getMessage());
            return UNKNOWN_VALUE;
        }
    }

    /**
     * A null or empty err array means the caller ignores messages; only the first element is ever
     * written.
     */
    private static void setErrorSafe (String [] err, String msg) {
        if (err == null || err.length <= 0) {
            return;
        }
        err[0] = msg;
    }

    /**
     * Drains one child stream into memory until end of stream; a read error ends draining quietly
     * and keeps what was already read. The bytes are decoded as UTF-8.
     */
    private static class OutReader implements Runnable {
        private InputStream is;
        private ByteArrayOutputStream baos = new ByteArrayOutputStream();
        private OutReader(InputStream is) {
            this.is = is;
        }
        public void run() {
            byte [] buff = new byte [512];
            int count;
            try {
                while ((count = is.read(buff)) != -1) {
                    baos.write(buff, 0, count);
                }
            }
            catch (IOException ex) {
                // ignore
            }
        }

        public String getValue() {
            return StringUtil.fromUtf8Data(baos.toByteArray());
        }
    }

}
