package com.proxy.ad.reflect;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * {@link ReflectionHelper} provides some basic reflection functions
 * such as invoking methods and creating instances. Reflection failures
 * are logged instead of being thrown.
 */
public final class ReflectionHelper {

    /**
     * Get a public method by name and invoke it. If reflection fails,
     * the exception is logged.
     *
     * @return result returned-value, or {@code null} if the method
     * does not return value or exception occurred.
     */
    public static Object invokeMethod(final Object target, final String methodName,
                                      final Class<?>[] parameterTypes, final Object[] args) {
        // Only public methods are found, including inherited ones. Exceptions not listed here,
        // such as IllegalArgumentException for mismatched args or a null target, reach the caller.
        try {
            Method method = target.getClass().getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.e("ReflectionHelper", Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Builds className through its no-argument constructor. Any failure, including a class that is
     * not a classType subtype, is logged and yields null.
     */
    public static <T> T createInstance(String className, Class<T> classType) {
        try {
            Class<? extends T> clazz = Class.forName(className).asSubclass(classType);
            Constructor<? extends T> constructor = clazz.getDeclaredConstructor(null);
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            Log.e("ReflectionHelper", Log.getStackTraceString(e));
            return null;
        }
    }

}
