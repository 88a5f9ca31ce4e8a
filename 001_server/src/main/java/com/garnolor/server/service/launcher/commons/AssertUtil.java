package com.garnolor.server.service.launcher.commons;

/**
 * A class with asserts. Each assert throws an exception with the given message when its condition does not hold.
 */
public class AssertUtil {

    /**
     * Ensure an object is not null.
     *
     * @param o       a reference to object to test for null.
     * @param message a message that will be included into the exception
     * @throws NullPointerException if the object is null.
     */
    public static void assertNotNull(Object o, String message) {
        // The only assert that throws NullPointerException. Every other assert except
        // assertNoNullInArray throws IllegalStateException.
        if (o == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Ensure an object is null.
     *
     * @param o       a reference to object to test for not null.
     * @param message a message that will be included into the exception
     * @throws IllegalStateException if the object is not null.
     */
    public static void assertNull(Object o, String message) {
        if (o != null) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Ensure object 1 equals to object 2. The test is made first for identity (==) and then for equality (equals).
     *
     * @param o1      object 1
     * @param o2      object 2
     * @param message a message for the exception
     * @throws IllegalStateException if the objects aren't equal or the object 1 is null
     */
    public static void assertEquals(Object o1, Object o2, String message) {
        // The identity check also covers both objects being null.
        if (o1 == o2) {
            return;
        }

        // Uses o1.equals, so a null o1 with a non-null o2 always fails, and an asymmetric equals
        // can decide the result.
        if (o1 != null && o1.equals(o2)) {
            return;
        }

        throw new IllegalStateException(message);
    }

    /**
     * Ensure both values are equal.
     *
     * @param v1      a first value
     * @param v2      a second value
     * @param message a message for the exception
     * @throws IllegalStateException if the values aren't equal
     */
    public static void assertEquals(int v1, int v2, String message) {
        if (v1 != v2) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Ensure object 1 does not equal to object 2. The test is made first for identity (==) and then for equality
     * (equals).
     *
     * @param o1      object 1
     * @param o2      object 2
     * @param message a message for the exception
     * @throws IllegalStateException if the object 1 and 2 are equal or the object 1 and 2 are null
     */
    public static void assertNotEquals(Object o1, Object o2, String message) {
        // Two nulls count as equal and throw.
        if (o1 == o2) {
            throw new IllegalStateException(message);
        }

        // A null o1 with a non-null o2 passes.
        if (o1 != null && o1.equals(o2)) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Ensure the given value not equal another.
     *
     * @param v1      a first value
     * @param v2      a second value
     * @param message a message for the exception
     * @throws IllegalStateException if the values are equal
     */
    public static void assertNotEquals(int v1, int v2, String message) {
        if (v1 == v2) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Ensure a conditional is false.
     *
     * @param cond    a conditional
     * @param message a message for the exception
     * @throws IllegalStateException if the conditional is true
     */
    public static void assertFalse(boolean cond, String message) {
        if (cond) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Ensure a conditional is true.
     *
     * @param cond    a conditional
     * @param message a message for the exception
     * @throws IllegalStateException if the conditional is false
     */
    public static void assertTrue(boolean cond, String message) {
        if (!cond) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Ensure the array is null or contains no nulls.
     *
     * @param array   an array
     * @param message a message for the exception
     * @throws NullPointerException if an array element is a null
     */
    public static void assertNoNullInArray(Object[] array, String message) {
        // A null array is accepted. Only null elements fail.
        if (array == null) {
            return;
        }

        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) {
                // The index is appended to the message, e.g. "names[array index 2]".
                throw new NullPointerException(message + "[array index " + i + "]");
            }
        }
    }
}
