/*
 * Base for callbacks that need instances of their response message type E. The class of E is
 * recovered by reflection from the subclass's generic superclass and built through its no-argument
 * constructor. getResUri and getResClzName may create a probe instance to answer, and the next
 * getNewInstance call hands that same probe out instead of building another.
 */
package sg.bigo.opensdk.rtm.internal;

import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.opensdk.util.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调基类
 *
 */
public abstract class ProtocolCallback<E extends ProtoMessage> {
    private static final String TAG = "ProtocolBaseCallback";

    /**
     * Cached response class; while the lookup keeps failing it stays null, and the reflection runs
     * again on each createNewInstance.
     */
    private Class mResClass = null;

    private E mNewInstance = null;
    private E mOldInstance = null;

    public final E getNewInstance() {
        // A pending probe is handed out once and moved to mOldInstance, so the next call creates a
        // fresh object.
        if (mNewInstance != null) {
            mOldInstance = mNewInstance;
            mNewInstance = null;
            return mOldInstance;
        }

        mOldInstance = createNewInstance();
        return mOldInstance;
    }

    protected E createNewInstance() {
        if (mResClass == null) {
            mResClass = getTargetActualTypeArgument(getClass());
        }

        if (mResClass != null) {
            try {
                // Needs an accessible no-argument constructor; on failure the error is logged and
                // the method falls through to return null.
                return (E) mResClass.newInstance();
            } catch (IllegalAccessException e) {
                Logger.error(TAG, "IProtocol.newInstance illegal access " + getClass().getSimpleName());
            } catch (InstantiationException e) {
                Logger.error(TAG, "IProtocol.newInstance instantiation fail " + getClass().getSimpleName());
            }
        }

        return null;
    }

    public final int getResUri() {
        if (mNewInstance != null) {
            return mNewInstance.uri();
        }

        if (mOldInstance != null) {
            return mOldInstance.uri();
        }

        mNewInstance = createNewInstance();
        if (mNewInstance != null) {
            return mNewInstance.uri();
        }
        Logger.error(TAG, "ProtocolBaseCallback getResUri failed");
        // -1 signals that no response instance could be built.
        return -1;
    }

    public final String getResClzName() {
        if (mNewInstance != null) {
            return mNewInstance.getClass().getCanonicalName();
        }

        if (mOldInstance != null) {
            return mOldInstance.getClass().getCanonicalName();
        }

        mNewInstance = createNewInstance();
        if (mNewInstance != null) {
            return mNewInstance.getClass().getCanonicalName();
        }
        Logger.error(TAG, "ProtocolBaseCallback getResClzName failed");
        return null;
    }

    /**
     * Get method actual type arguments.
     *
     * @param clazz targetClass.
     * @return Type
     */
    public static Class getTargetActualTypeArgument(Class clazz) {
        Class entityClass = null;
        Type type = clazz.getGenericSuperclass();
        if (type == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            // The type argument's text has the form "class a.b.Resp", so the second
            // space-separated token, a.b.Resp, is the name passed to Class.forName.
            String name = ((ParameterizedType) type).getActualTypeArguments()[0].toString();
            name = name.split(" ")[1];
            try {
                entityClass = Class.forName(name);
            } catch (ClassNotFoundException e) {
                Logger.error(TAG, "getTargetActualTypeArgument failed ", e);
            }
        }
        return entityClass;
    }

}
