/*
 * Builds a ParameterizedType that stands for List of the given class, so reflection-based JSON
 * code such as Gson can read a JSON array into typed elements at runtime.
 */
package com.module.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Describes the type {@code List<T>} for the given element class.
 */
public class TypeOfJson<T> implements ParameterizedType {
    public Class<?> elementClass;

    public TypeOfJson(Class<T> pType) {
        elementClass = pType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{elementClass};
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
