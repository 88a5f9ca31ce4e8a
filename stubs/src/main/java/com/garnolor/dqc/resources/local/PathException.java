// Stand-in for the product's platform: a path the server file system cannot resolve.
package com.garnolor.dqc.resources.local;

public class PathException extends Exception {

    private static final long serialVersionUID = 1L;

    public PathException(String message) {
        super(message);
    }
}
