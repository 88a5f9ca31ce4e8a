package com.garnolor.server.service.launcher.commons;

/**
 * Null-safe object helpers.
 */
public class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * Two nulls are equal; otherwise o1.equals(o2) decides.
     */
    public static boolean objectsEqual(Object o1, Object o2) {
        if (o1 == o2) {
            return true;
        }
        return o1 != null && o1.equals(o2);
    }
}
