// Stand-in for the product's platform: the stand-in server's logger, printing to standard output.
package com.garnolor.dqc.commons.logging.loggers;

public class ConsoleLogger implements ILogger {

    @Override
    public void warn(String message, Throwable t) {
        log("WARN", message, t);
    }

    @Override
    public void fatal(String message, Throwable t) {
        log("FATAL", message, t);
    }

    private static void log(String level, String message, Throwable t) {
        System.out.println(level + " " + message);
        if (t != null) {
            t.printStackTrace(System.out);
        }
    }
}
