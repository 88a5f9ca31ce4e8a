/*
 * Checks that ArrayUtil.equals compares arrays element by element with null-aware equality: two
 * nulls match, a null against a value does not, and a null array never equals a filled one.
 */
package com.garnolor.server.service.launcher.commons;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ArrayUtilTest {

    @Test
    void equalsComparesElementsNullSafely() {
        assertTrue(ArrayUtil.equals(new Object[] { "a", null, 1 }, new Object[] { "a", null, 1 }));
        assertFalse(ArrayUtil.equals(new Object[] { "a", null }, new Object[] { "a", "b" }));
        assertFalse(ArrayUtil.equals(new Object[] { null }, new Object[] { "b" }));
        assertFalse(ArrayUtil.equals(new Object[] { "a" }, null));
    }
}
