/*
 * Captures a type variable as a subclass's type argument and compares instances only by that
 * variable, rejecting concrete types at construction.
 */
package com.google.common.reflect;

import com.google.common.base.Preconditions;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public abstract class TypeParameter<T> extends TypeCapture<T> {
    final TypeVariable<?> typeVariable;

    protected TypeParameter() {
        Type capture = capture();
        Preconditions.checkArgument(capture instanceof TypeVariable, "%s should be a type variable.", new Object[]{capture});
        this.typeVariable = (TypeVariable) capture;
    }

    public final int hashCode() {
        return this.typeVariable.hashCode();
    }

    /**
     * Equal to any TypeParameter holding an equal type variable, whatever its concrete subclass;
     * hashCode uses the same variable, so the two agree.
     */
    public final boolean equals(Object obj) {
        if (obj instanceof TypeParameter) {
            return this.typeVariable.equals(((TypeParameter) obj).typeVariable);
        }
        return false;
    }

    public String toString() {
        return this.typeVariable.toString();
    }
}
