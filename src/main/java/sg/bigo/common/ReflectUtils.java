/*
 * Finds a declared field or method by walking from a class up its superclass chain and makes the
 * match accessible, so private members of ancestors can be used; interfaces are not searched.
 */
package sg.bigo.common;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class ReflectUtils {
    public static Field getDeclaredFieldRecursively(Class<?> clz, String fieldName) throws NoSuchFieldException {
        AppMethodBeat.i(9184);
        // Kept because clz is advanced to superclasses, so the error message can name the class
        // the search began from.
        Class<?> searchedClass = clz;
        Field field;
        while (clz != null) {
            try {
                field = clz.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                AppMethodBeat.o(9184);
                return field;
            } catch (NoSuchFieldException e) {
                // Object's superclass is null, which ends the loop.
                clz = clz.getSuperclass();
            }
        }
        NoSuchFieldException exception = new NoSuchFieldException("Field " + fieldName + " not found in " + searchedClass);
        AppMethodBeat.o(9184);
        throw exception;
    }

    public static Method getDeclaredMethodRecursively(Class<?> clz, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        AppMethodBeat.i(9185);
        Method method;
        while (clz != null) {
            try {
                // Parameter types must match the declaration exactly, and the match nearest the
                // starting class wins, so a subclass declaration hides its parent's.
                method = clz.getDeclaredMethod(methodName, parameterTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                AppMethodBeat.o(9185);
                return method;
            } catch (NoSuchMethodException e) {
                clz = clz.getSuperclass();
            }
        }
        NoSuchMethodException exception = new NoSuchMethodException("Method " + methodName + " with parameters " + Arrays.asList(parameterTypes) + " not found.");
        AppMethodBeat.o(9185);
        throw exception;
    }
}
