/*
 * Returns the first type argument given to the runtime class's direct generic superclass, or
 * throws IllegalArgumentException when that superclass has no type arguments.
 */
package com.google.common.reflect;

import com.google.common.base.Preconditions;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

abstract class TypeCapture<T> {
    final Type capture() {
        Type genericSuperclass = getClass().getGenericSuperclass();
        Preconditions.checkArgument(genericSuperclass instanceof ParameterizedType, "%s isn't parameterized", new Object[]{genericSuperclass});
        return ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
    }
}
