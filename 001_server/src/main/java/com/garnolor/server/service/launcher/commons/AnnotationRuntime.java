package com.garnolor.server.service.launcher.commons;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A utility class providing unified access to annotations of classes and members.
 */
public final class AnnotationRuntime {


    /**
     * Suffix of annotation files.
     */
    public static final String ANNOTATION_FILE_SUFFIX = ".purity-annotations";

    /**
     * Suffix of annotation default files.
     */
    public static final String ANNOTATION_DEFAULTS_FILE_SUFFIX = ".purity-annotation-defaults";

    private static final Map CACHED_ANNOTATIONS = new HashMap();

    private static final Map CACHED_DEFAULTS = new HashMap();

    /**
     * Gets annotations for a given class and allows to retrieve a particular annotation.
     *
     * @param clazz The class
     * @param annotationClass The class of the annotation
     * @return A particular annotation
     */
    public static Annotation getAnnotation(Class clazz, Class annotationClass) {
        // Class.getAnnotation also returns annotations inherited from superclasses when the
        // annotation type is marked @Inherited. The member overloads below never see inherited
        // ones.
        return clazz.getAnnotation(annotationClass);
    }

    /**
     * Gets a particular annotation for a given member.
     *
     * @param member A member (such as Method, Field or Constructor) whose annotation is requested
     * @param annotationClass The class of the annotation
     * @return The particular annotation, or null for other kinds of members
     */
    public static Annotation getAnnotation(Member member, Class annotationClass) {
        // Member does not declare getAnnotation, so lookup dispatches on the concrete type. Any
        // other Member implementation yields null.
        if (member instanceof Constructor) {
            return ((Constructor)member).getAnnotation(annotationClass);
        }
        if (member instanceof Field) {
            return ((Field)member).getAnnotation(annotationClass);
        }
        if (member instanceof Method) {
            return ((Method)member).getAnnotation(annotationClass);
        }
        return null;
    }

    /**
     * Gets all annotations for a given class.
     *
     * @param clazz A class whose annotations are requested
     * @return All annotations of a given class
     */
    public static Annotation[] getAnnotations(Class clazz) {
        // Inherited annotations are included here as well, unlike the member overload.
        return clazz.getAnnotations();
    }

    /**
     * Gets all annotations for a given member.
     *
     * @param member A member (such as Method, Field or Constructor) whose annotation is requested
     * @return All annotations of the given member, or an empty array for other kinds of members
     */
    public static Annotation[] getAnnotations(Member member) {
        if (member instanceof Constructor) {
            return ((Constructor)member).getAnnotations();
        }
        if (member instanceof Field) {
            return ((Field)member).getAnnotations();
        }
        if (member instanceof Method) {
            return ((Method)member).getAnnotations();
        }
        // A new empty array for unknown member kinds, so callers never receive null.
        return new Annotation[0];
    }

    /**
     * Checks whether a given class has been annotated by a certain annotation.
     *
     * @param clazz A class whose annotation is checked
     * @param annotationClass The class of the annotation
     * @return True if the class is annotated by that, false otherwise
     */
    public static boolean isAnnotationPresent(Class clazz, Class annotationClass) {
        // Presence means only a non-null lookup.
        return getAnnotation(clazz, annotationClass) != null;
    }

    /**
     * Checks whether a given member has been annotated by a certain annotation.
     *
     * @param method A member whose annotation is checked
     * @param annotationClass The class of the annotation
     * @return True if the member is annotated by that, false otherwise
     */
    public static boolean isAnnotationPresent(Member method, Class annotationClass) {
        // Always false for members that are not a Constructor, Field or Method, because the lookup
        // returns null for them.
        return getAnnotation(method, annotationClass) != null;
    }

    private AnnotationRuntime() {
        /* Purely static class. */
    }
}
