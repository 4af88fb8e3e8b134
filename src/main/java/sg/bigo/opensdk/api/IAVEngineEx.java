package sg.bigo.opensdk.api;

import android.content.Context;
import android.os.Looper;

import com.ralbevan.mobile.mediasdk.YYMedia;

import sg.bigo.opensdk.api.impl.AVEngineProxy;
import sg.bigo.opensdk.rtm.RtmConfig;

/**
 * Extended engine with the same singleton rules as IAVEngine. Its instance is held in sInstanceEx.
 */
public abstract class IAVEngineEx extends IAVEngine {

    /**
     * Constructor
     */
    protected IAVEngineEx() {
        // The base constructor does nothing; the instance is stored by create().
        super();
    }


    /**
     * Get an instance of the core
     *
     * @param ctx Context akin to the one initialized this object
     * @param avEngineCallback callbacks
     * @return the instance of this class, null if ctx is null
     */
    public synchronized static IAVEngineEx create(Context ctx, String appKey,
        RtmConfig config, IAVEngineCallback avEngineCallback) {
        // Preloads the media SDK and passes no Looper.
        return create(ctx, true, appKey, null, config, avEngineCallback);
    }

    /**
     * Get an instance of the core
     *
     * @param ctx Context akin to the one initialized this object
     * @param preload need to preload mediasdk or not
     * @param avEngineCallback callbacks
     * @return the instance of this class, null if ctx is null
     */
    public synchronized static IAVEngineEx create(Context ctx, boolean preload, String appKey, Looper looper, RtmConfig config,
            IAVEngineCallback avEngineCallback) {
        // A null context returns null before any preload or creation.
        if (ctx == null) {
            return null;
        }
        // Preload runs on every call, even when an engine already exists.
        AVEngineProxy.preload(ctx, preload);
        if (sInstanceEx == null) {
            // A plain engine from IAVEngine.create must be destroyed before an extended one can be
            // made.
            if (sInstance != null) {
                throw new IllegalArgumentException("sInstance has been created.");
            }
            sInstanceEx = new AVEngineProxy(ctx, preload, appKey, looper, config, avEngineCallback);
        } else {
            // Later calls return the existing engine and ignore the other arguments. Only the
            // callback is added.
            sInstanceEx.addHandler(avEngineCallback);
        }
        return sInstanceEx;
    }

    /**
     * Call this method to destroy AVEngine instance.
     */
    @Override
    public void destroy() {
        synchronized (IAVEngineEx.class) {
            // The extended engine is released first. The plain one is destroyed only when no extended
            // engine exists.
            if (sInstanceEx != null) {
                sInstanceEx.release();
                // Clearing the field lets create() build a new engine afterwards.
                sInstanceEx = null;
                System.gc();
            } else {
                if (sInstance != null) {
                    super.destroy();
                }
            }
        }
    }

    /**
     * Used to get access to YYMedia. You shall only use this interface when you can not get
     * a special interface from {@link IAVEngineEx} which you want to access in the SDK.
     *
     * @return YYMedia instance, should not be used to call YYMedia interface UNLESS you are REALLY
     * understand what you are doing.
     */
    public abstract YYMedia getYYMedia();

}
