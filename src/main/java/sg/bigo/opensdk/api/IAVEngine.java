package sg.bigo.opensdk.api;

import android.content.Context;
import android.os.Looper;

import sg.bigo.opensdk.api.impl.AVEngineProxy;
import sg.bigo.opensdk.rtm.RtmConfig;

/**
 * The main entry point of Bigo open SDK.
 */
public abstract class IAVEngine implements IAudioManager, IVideoManager,
        IChannelManager, IUserAccountManager, IDebugger {

    /**
     * Process-wide singletons. At most one of the two is set, because each create() throws while
     * the other exists.
     */
    protected static IAVEngine sInstance = null;
    protected static IAVEngineEx sInstanceEx = null;

    /**
     * Releases the engine resources.
     */
    protected abstract void release();

    /**
     * Each extra create() call registers its callback through this method.
     */
    public abstract void addHandler(IAVEngineCallback avEngineCallback);

    public abstract void removeHandler(IAVEngineCallback avEngineCallback);

    /**
     * Constructor
     */
    protected IAVEngine() {

    }

    /**
     * Get an instance of the core
     *
     * @param ctx Context akin to the one initialized this object
     * @param config used in initialization phase
     * @param avEngineCallback callbacks
     * @return the instance of this class, null if ctx is null
     */
    public synchronized static IAVEngine create(Context ctx, String appKey,
        RtmConfig config, IAVEngineCallback avEngineCallback) {
        // Preloads the media SDK and passes no Looper.
        return create(ctx, true, appKey, null, config, avEngineCallback);
    }

    /**
     * Get an instance of the core
     *
     * @param ctx Context akin to the one initialized this object
     * @param preload need to preload mediasdk or not
     * @param config used in initialization phase
     * @return the instance of this class, null if ctx is null
     */
    public synchronized static IAVEngine create(Context ctx, boolean preload, String appKey, Looper looper,
        RtmConfig config, IAVEngineCallback avEngineCallback) {
        // A null context returns null before any preload or creation.
        if (ctx == null) {
            return null;
        }
        // Preload runs on every call, even when an engine already exists.
        AVEngineProxy.preload(ctx, preload);
        if (sInstance == null) {
            // An engine from IAVEngineEx.create blocks this one until that engine is destroyed.
            if (sInstanceEx != null) {
                throw new IllegalArgumentException("sInstanceEx has been created.");
            }
            sInstance = new AVEngineProxy(ctx, preload, appKey, looper, config, avEngineCallback);
        } else {
            // Later calls return the existing engine and ignore the new appKey, looper, config and
            // preload. Only the callback is added.
            sInstance.addHandler(avEngineCallback);
        }
        return sInstance;
    }

    /**
     * Call this method to destroy AVEngine instance.
     */
    public void destroy() {
        synchronized (IAVEngine.class) {
            if (sInstance != null) {
                sInstance.release();
                // Clearing the field lets the next create() build a new engine.
                sInstance = null;
                System.gc();
            }
        }
    }

    /**
     * Reports the SDK version string.
     */
    public abstract String getSdkVersion();
}
