package com.garnolor.server.service.launcher.commons;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

/**
 * Collection of common utility methods around arrays.
 */
public class ArrayUtil {
    private static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * Clones an array of objects.
     * @param src An array
     * @return The clone
     */
    public static Object cloneArray(Object src) {
        // A null source returns null rather than throwing.
        if (src == null) {
            return null;
        }

        Class clazz = src.getClass();
        if (!clazz.isArray()) {
            throw new IllegalArgumentException("argument is not an array");
        }

        // The clone keeps the runtime array type, so an int[] clones to an int[] and a String[] to
        // a String[], not to Object[].
        Class elementClass = clazz.getComponentType();
        int length = Array.getLength(src);

        Object out = Array.newInstance(elementClass, length);
        // Shallow copy: the elements are shared with the source.
        System.arraycopy(src, 0, out, 0, length);
        return out;
    }

    /**
     * Joins several arrays into another. The basic array type is given by the first array and the other arrays must be assignable to
     * it.
     * @param arraysToJoin arrays of anything
     * @return the joined array
     */
    public static final Object joinArrays(Object[] arraysToJoin) {
        AssertUtil.assertNotNull(arraysToJoin, "no arraysToJoin present!");
        AssertUtil.assertTrue(arraysToJoin.length>0, "no arrays present!");
        AssertUtil.assertNotNull(arraysToJoin[0], "at least one of the given arrays is null");

        // The target type comes from the first array. A String[] followed by an Object[] fails the
        // assignability check in the other overload.
        Class arrayClazz = arraysToJoin[0].getClass();
        AssertUtil.assertTrue(arrayClazz.isArray(), "not all joined elements are arrays");

        return joinArrays(arrayClazz.getComponentType(), arraysToJoin);
    }

    /**
     * Joins several arrays into another.  The target type is given by the first argument. The joined arrays must be assignable to
     * it.
     * @param componentType the component type of the resulting array
     * @param arraysToJoin arrays to join
     * @return the joined array
     */
    public static final Object joinArrays(Class componentType, Object[] arraysToJoin) {

        AssertUtil.assertNotNull(componentType, "no component type?");
        AssertUtil.assertNotNull(arraysToJoin, "no arraysToJoin present!");
        AssertUtil.assertTrue(arraysToJoin.length>0, "no arrays present!");

        int len = 0;
        for (int i = 0; i < arraysToJoin.length; i++) {
            AssertUtil.assertNotNull(arraysToJoin[i], "at least one of the given arrays is null");
            AssertUtil.assertTrue(arraysToJoin[i].getClass().isArray(), "not all joined elements are arrays");

            // Every array is validated before anything is allocated, so a failure leaves nothing
            // half built. Primitive component types must match exactly: int[] cannot join long[].
            AssertUtil.assertTrue(componentType.isAssignableFrom(arraysToJoin[i].getClass().getComponentType()), "the arrays are of incompatible type");
            len += Array.getLength(arraysToJoin[i]);
        }

        Object out = Array.newInstance(componentType, len);

        // p is the write offset. For {a,b} and {c}, len is 3, {a,b} is copied at 0 and {c} at 2.
        int p = 0;
        for (int i = 0; i < arraysToJoin.length; i++) {
            int l = Array.getLength(arraysToJoin[i]);
            System.arraycopy(arraysToJoin[i], 0, out, p, l);
            p += l;
        }

        return out;
    }

    /**
     * Prints array of objects into a comma separated list in curly braces - {1, 2, 3} for example. Elements can be even arrays.
     * @param ary The array
     * @return a string representation
     */
    public static String toString(Object ary) {
        if (ary == null) {
            return null;
        }

        if (!ary.getClass().isArray()) {
            // Throws IllegalStateException here, whereas cloneArray throws
            // IllegalArgumentException for the same mistake.
            throw new IllegalStateException("given object is not an array");
        }

        StringBuffer sb = new StringBuffer();
        printDfs(sb, ary);
        return sb.toString();
    }

    /**
     * Recurses into nested arrays. Primitive elements are boxed by Array.get, and null elements
     * print as <null>, e.g. {1, {2, 3}, <null>}.
     */
    private static void printDfs(StringBuffer sb, Object o) {
        if (o == null) {
            sb.append("<null>");
            return;
        }

        Class clazz = o.getClass();
        if (!clazz.isArray()) {
            sb.append(o.toString());
            return;
        } else {
            // array!
            sb.append("{");
            int l = Array.getLength(o);
            for (int i = 0; i < l; i++) {

                if (i > 0) {
                    sb.append(", ");
                }
                // process!
                printDfs(sb, Array.get(o, i));
            }

            sb.append("}");
            return;
        }
    }

    /**
     * Gets intersection of two arrays of objects (which is an array). The intersection contains elements which present in both arrays (and only those).
     * The algorithm is easy: only for one array elements we are searching an equal element in the other array (equality is defined by equals() method).
     * @param s1 set1
     * @param s2 set2
     * @param multiSet if true, repeated elements are matched as many times as they occur in both arrays
     * @return the intersection
     */
    public static Object[] getIntersection(Object[] s1, Object[] s2, boolean multiSet) {

        // Any null or empty input yields the shared zero-length array, which nothing can be
        // written into.
        if (s1 == null || s2 == null || s1.length == 0 || s2.length == 0) {
            return EMPTY_ARRAY;
        }

        // Swapping makes s1 the shorter one. Each s1 element is added at most once, so tmp sized
        // to s1 cannot overflow. The result follows s1's order.
        if (s1.length > s2.length) {
            Object[] x = s1;
            s1 = s2;
            s2 = x;
        }

        Object[] tmp = new Object[s1.length];
        int c = 0;

        // marks[j] ensures each s2 element is matched at most once.
        boolean[] marks = new boolean[s2.length];

        for (int i = 0; i < s1.length; i++) {
            // Null elements are never part of the intersection.
            if (s1[i] == null) {
                continue;
            }

            for (int j = 0; j < s2.length; j++) {
                if (s2[j] == null) {
                    continue;
                }

                // For s1={a,a} and s2={a,a,b}, multiSet gives {a,a}. Without it the second a stops
                // at the already-marked s2[0], giving {a}.
                if (s1[i].equals(s2[j])) {
                    if (!marks[j]) {
                        // ok, this is in intersection
                        tmp[c++] = s1[i];

                        marks[j] = true;
                        break;
                    } else if (!multiSet) {
                        break;
                    }
                }
            }
        }

        if (c == 0) {
            return EMPTY_ARRAY;
        } else if (c == tmp.length) {
            return tmp;
        } else {
            // on purpose - we will copy!
            Object[] out = new Object[c];
            System.arraycopy(tmp, 0, out, 0, c);
            return out;
        }
    }

    /**
     * Searches for position of an object in an array, using the equals() call.
     * <br>Uses linear search.
     * <br>Null is handled.
     * Returns -1 when match was not found.
     */
    public static int indexOf(Object obj, Object[] array) {
        if (array == null) {
            throw new NullPointerException("no array given!");
        }
        if (obj == null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == null) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < array.length; i++) {
                // The identity test comes first. Otherwise equals is invoked on obj, not on the
                // array element.
                if (array[i] != null && (array[i] == obj || obj.equals(array[i]))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns a division of the array between the given items. Assume an array {a,b,c,d,e} and call subArray(arr, 1, 3)
     * will return array {b,c,d}.
     * @param array an array
     * @param startIndex inclusive index to start with
     * @param length the number of elements to return
     * @return a subarray
     */
    public static Object subArray(Object array, int startIndex, int length) {
        // No explicit bounds checks: a negative length throws NegativeArraySizeException, and a
        // range past the end throws from arraycopy.
        Class type = array.getClass().getComponentType();
        Object dest = Array.newInstance(type, length);
        System.arraycopy(array, startIndex, dest, 0, length);
        return dest;
    }

    /**
     * Returns a division of the array between the given items. Assume an array {a,b,c,d,e} and call subArray(arr, 2)
     * will return the array {c,d,e}
     * @param array an array
     * @param startIndex inclusive index to start with
     * @return a subarray
     */
    public static Object subArray(Object array, int startIndex) {
        // startIndex equal to the length gives an empty array. A larger startIndex gives a
        // negative length and throws.
        return subArray(array, startIndex, Array.getLength(array)-startIndex);
    }

    /**
     * Reverses the array in place.
     * @param array the array
     */
    public static void inplaceReverse(Object[] array) {

        if (array == null) {
            return;
        }

        int len = array.length;
        // For odd lengths the middle element stays in place, e.g. {a,b,c} becomes {c,b,a} with one
        // swap.
        int half = len/2;

        for (int i = 0; i < half; i++) {
            Object tmp = array[i];
            array[i] = array[len-i-1];
            array[len-i-1] = tmp;
        }
    }

    /**
     * Reverses the array and returns it. Same type, of course.
     * @param array the array
     * @return the reversal
     */
    public static Object reverse(Object array) {
        if (array == null) {
            return null;
        }

        int len = Array.getLength(array);

        // Uses Array.get/set, so primitive arrays work here, unlike inplaceReverse. A non-array
        // throws from Array.getLength.
        Object out = Array.newInstance(array.getClass().getComponentType(), len);
        for (int i = 0; i < len; i++) {
            Array.set(out, i, Array.get(array, len-i-1));
        }

        return out;
    }

    /**
     * Converts an array to hashmap. The first element of the array becomes key of first entry and so on.
     * @param data the array
     * @return a map
     */
    public static <T> Map<T,T> asMap(T[] data) {
        if (data == null) {
            return null;
        }

        // Elements are read as key, value pairs. A repeated key keeps its last value:
        // {"a","1","a","2"} maps a to 2.
        if (data.length % 2 == 1) {
            throw new IllegalStateException("the array in the argument has odd length");
        }

        Map<T,T> out = new HashMap<T, T>();

        for (int i = 0; i < data.length; i+=2) {
            out.put(data[i], data[i+1]);
        }

        return out;
    }

    /**
     * Two nulls are equal. Otherwise arrays must have the same length and pairwise equal elements
     * in the same order.
     */
    public static boolean equals(Object[] arr1, Object[] arr2) {
        if (arr1 == null && arr2 == null) {
            return true;
        }
        if (arr1 == null && arr2 != null) {
            return false;
        }
        if (arr2 == null && arr1 != null) {
            return false;
        }

        if (arr1.length != arr2.length) {
            return false;
        }

        for (int i = 0; i < arr1.length; i++) {
            if (!ObjectUtils.objectsEqual(arr1[i], arr2[i])) {
                return false;
            }
        }

        return true;
    }

}
