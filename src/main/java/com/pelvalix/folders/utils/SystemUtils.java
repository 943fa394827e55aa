/*
 * Lets a base class create its presenter or model from its own generic parameters. It reads the
 * type arguments of the object's direct superclass and instantiates one through its no-argument
 * constructor.
 */
package com.pelvalix.folders.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reflection helpers for the MVP base classes.
 */
public class SystemUtils {

    /**
     * A new instance of the class given as the i-th type argument of the object's generic
     * superclass, or null when there is none or it can't be made.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getGenericInstance(Object o, int i) {
        Type type = o.getClass().getGenericSuperclass();
        // Only the immediate superclass is read. A raw or non-generic superclass gives null.
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
        // An argument that is itself parameterized, or a type variable, is not a Class and yields
        // null, as does an out-of-range index.
        if (i >= arguments.length || !(arguments[i] instanceof Class)) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor. Abstract classes and interfaces fail
            // here and give null.
            return ((Class<T>) arguments[i]).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }
}
