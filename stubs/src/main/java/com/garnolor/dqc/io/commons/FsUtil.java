// Stand-in for the product's platform: stream helpers.
package com.garnolor.dqc.io.commons;

import java.io.Closeable;
import java.io.IOException;

public class FsUtil {

    private FsUtil() {
    }

    /**
     * Closes quietly; null is allowed.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignored
        }
    }
}
