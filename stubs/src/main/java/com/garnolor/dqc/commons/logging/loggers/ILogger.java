// Stand-in for the product's platform: the logger handed to server components.
package com.garnolor.dqc.commons.logging.loggers;

public interface ILogger {

    void warn(String message, Throwable t);

    void fatal(String message, Throwable t);
}
