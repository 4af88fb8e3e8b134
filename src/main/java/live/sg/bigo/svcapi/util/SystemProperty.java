/*
 * Reads Android system properties by calling the hidden static android.os.SystemProperties.get
 * through reflection. The Method is looked up once, cached in a static field under a class lock,
 * and reused. readProperty wraps every failure in NoSuchPropertyException, and getProperty turns
 * that into a null return, so callers get either the property string or null.
 */
package live.sg.bigo.svcapi.util;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemProperty {

    private static Method getPropertyMethod;

    private static String readProperty(String key) throws NoSuchPropertyException {
        AppMethodBeat.i(16831);
        try {
            // The field is checked again inside the lock so that two threads racing on first use
            // do not both resolve the method.
            if (getPropertyMethod == null) {
                synchronized (SystemProperty.class) {
                    if (getPropertyMethod == null) {
                        getPropertyMethod = Class.forName("android.os.SystemProperties")
                                .getMethod("get", new Class[]{String.class});
                        // Permits the reflective call even if the method is not public.
                        getPropertyMethod.setAccessible(true);
                    }
                }
            }
            if (getPropertyMethod == null) {
                AppMethodBeat.o(16831);
                return "";
            }
            // The receiver is null because get is static, and the result is cast straight to
            // String.
            String str = (String) getPropertyMethod.invoke(null, key);
            AppMethodBeat.o(16831);
            return str;
        } catch (ClassNotFoundException e) {
            NoSuchPropertyException noSuchPropertyException = new NoSuchPropertyException(e);
            AppMethodBeat.o(16831);
            throw noSuchPropertyException;
        } catch (NoSuchMethodException e2) {
            NoSuchPropertyException noSuchPropertyException2 = new NoSuchPropertyException(e2);
            AppMethodBeat.o(16831);
            throw noSuchPropertyException2;
        } catch (InvocationTargetException e3) {
            NoSuchPropertyException noSuchPropertyException3 = new NoSuchPropertyException(e3);
            AppMethodBeat.o(16831);
            throw noSuchPropertyException3;
        } catch (IllegalAccessException e4) {
            NoSuchPropertyException noSuchPropertyException4 = new NoSuchPropertyException(e4);
            AppMethodBeat.o(16831);
            throw noSuchPropertyException4;
        } catch (Exception e5) {
            NoSuchPropertyException noSuchPropertyException5 = new NoSuchPropertyException(e5);
            AppMethodBeat.o(16831);
            throw noSuchPropertyException5;
        }
    }

    public static String getProperty(String key) {
        AppMethodBeat.i(16832);
        try {
            String readProperty = readProperty(key);
            AppMethodBeat.o(16832);
            return readProperty;
        } catch (NoSuchPropertyException e) {
            AppMethodBeat.o(16832);
            return null;
        }
    }

    public static class NoSuchPropertyException extends Exception {
        public NoSuchPropertyException(Exception exception) {
            super(exception);
        }
    }
}
