/*
 * Resolves the response type E of a concrete callback by reflecting on its generic superclass,
 * then creates instances of E with the no-argument constructor. mNewInstance holds an instance
 * that was made but not yet handed out; mOldInstance holds the last one handed out. getResUri and
 * getResClzName read whichever exists and create mNewInstance when neither does. getNewInstance
 * then hands out that same object once before creating fresh ones. Failures yield null, or -1 for
 * the uri.
 */
package live.sg.bigo.svcapi.options;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import sg.bigo.log.Log;
import sg.bigo.svcapi.IProtocol;

public abstract class ProtocolCallback<E extends IProtocol> {

    private static final String TAG = "ProttocolBaseCallback";
    private E mNewInstance;
    private E mOldInstance;
    /**
     * Resolved on the first creation and kept, so the reflection runs once per callback object.
     */
    private Class mResClass;

    public final E getNewInstance() {
        // Hands out the prepared instance once and clears it, so the next call creates a new
        // object.
        if (mNewInstance != null) {
            mOldInstance = mNewInstance;
            mNewInstance = null;
            return mOldInstance;
        } else {
            mOldInstance = createNewInstance();
            return mOldInstance;
        }
    }

    protected E createNewInstance() {
        if (mResClass == null) {
            // Only the direct superclass is examined. A subclass of a subclass, where E is fixed
            // further up the chain, gets null here.
            mResClass = getTargetActualTypeArgument(getClass());
        }
        if (mResClass != null) {
            try {
                // Class.newInstance needs an accessible no-argument constructor on the response
                // class.
                return (E) mResClass.newInstance();
            } catch (IllegalAccessException e) {
                Log.e(TAG, "IProtocol.newInstance illegal access " + this.getClass().getSimpleName());
                return null;
            } catch (InstantiationException e) {
                Log.e(TAG, "IProtocol.newInstance instantiation fail " + this.getClass().getSimpleName());
                return null;
            }
        } else {
            return null;
        }
    }

    public final int getResUri() {
        if (mNewInstance != null) {
            return mNewInstance.uri();
        }
        if (mOldInstance != null) {
            return mOldInstance.uri();
        }
        // no cached instance yet, create one
        mNewInstance = createNewInstance();
        if (mNewInstance == null) {
            Log.e(TAG, "ProtocolBaseCallback getResUri failed");
            return -1;
        } else {
            return mNewInstance.uri();
        }
    }

    public final String getResClzName() {
        if (mNewInstance != null) {
            return mNewInstance.getClass().getName();
        }
        if (mOldInstance != null) {
            return mOldInstance.getClass().getName();
        }
        // no cached instance yet, create one
        mNewInstance = createNewInstance();
        if (mNewInstance == null) {
            Log.e(TAG, "ProtocolBaseCallback getResClzName failed");
            return null;
        } else {
            return mNewInstance.getClass().getName();
        }
    }

    /**
     * Takes the first type argument of t's direct generic superclass and loads that class by name.
     */
    public static Class getTargetActualTypeArgument(Class t) {
        Type superCls = t.getGenericSuperclass();
        if (superCls == null) {
            return null;
        }
        if (superCls instanceof ParameterizedType) {
            String typeName = ((ParameterizedType) superCls).getActualTypeArguments()[0].toString();
            // Expects the argument to print as 'class' followed by a name. For example, 'class
            // a.b.Res' gives 'a.b.Res' for Class.forName.
            String name = typeName.split(" ")[1];
            try {
                Class<?> clazz = Class.forName(name);
                return clazz;
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "getTargetActualTypeArgument failed ", e);
                return null;
            }

        }
        return null;
    }
}
