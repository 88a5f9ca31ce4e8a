package com.garnolor.server.service.launcher.commons;

/**
 * Thrown by {@link Getopt} for an attribute that is malformed or that the options bean does not
 * know.
 */
public class GetoptException extends Exception {

    private static final long serialVersionUID = -2920486447723151370L;

    public GetoptException(String message) {
        super(message);
    }

    public GetoptException(String message, Throwable cause) {
        super(message, cause);
    }
}
