/*
 * Holds one engine's set of SDK services and managers, which other components reach through
 * getters. The constructor records the Android context, wraps the app key in DeveloperInfo and
 * creates the callback wrapper on the given looper, so handler registration works at once. init
 * must then be called exactly once with a factory, which builds every service and manager; until
 * then those getters return null. One SessionState object, created with the instance, is shared by
 * the audio service, video service and channel manager. release tears down the network receiver
 * and the channel manager and relies on init having run.
 */
package sg.bigo.opensdk.api.impl;

import android.content.Context;
import android.os.Looper;

import sg.bigo.opensdk.audio.MediaControl;
import sg.bigo.opensdk.audio.VideoService;
import sg.bigo.opensdk.audio.SessionState;
import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IAVEngineCallback;
import sg.bigo.opensdk.api.IAVEngineFactory;
import sg.bigo.opensdk.api.IAudioManagerEx;
import sg.bigo.opensdk.api.IAudioMixManager;
import sg.bigo.opensdk.api.IChannelManagerEx;
import sg.bigo.opensdk.api.IClientConfig;
import sg.bigo.opensdk.api.IDebuggerEx;
import sg.bigo.opensdk.api.INetworkStatusManager;
import sg.bigo.opensdk.api.IStatisticsManager;
import sg.bigo.opensdk.api.ITokenManager;
import sg.bigo.opensdk.api.IUserAccountManagerEx;
import sg.bigo.opensdk.api.IUserMicConnector;
import sg.bigo.opensdk.api.IVideoManagerEx;
import sg.bigo.opensdk.api.struct.DeveloperInfo;
import sg.bigo.opensdk.lbs.client.LbsClient;

public class AVContext implements IAVContext {

    private final DeveloperInfo mDeveloperInfo;
    private AVEngineCallbackWrapper mAvEngineCallback;
    private MediaControl mAudioService;
    private VideoService mVideoService;
    private IChannelManagerEx mChannelManager;
    private IAudioManagerEx mAudioManager;
    private IVideoManagerEx mVideoManager;
    private IUserMicConnector mUserMicConnector;
    private IUserAccountManagerEx mUserAccountManager;
    private IAudioMixManager mAudioMixManager;
    private IAVEngineFactory mFactory;
    private LbsClient mLbs;
    private INetworkStatusManager mNetworkManager;
    private IClientConfig mClientConfig;
    private Context mContext;
    private IStatisticsManager mStatisticsManager;
    private ITokenManager mTokenManager;
    private IDebuggerEx mDebugger;
    /**
     * True once init has started; it is never reset, so a second init call throws even after
     * release.
     */
    private boolean mInitialized;

    /**
     * Package-private; only the context, developer info and callback wrapper are set here, so
     * handlers can be added before init but the service getters still return null.
     */
    AVContext(Context context, String appKey, Looper looper) {
        mContext = context;
        mDeveloperInfo = new DeveloperInfo(appKey);
        mAvEngineCallback = new AVEngineCallbackWrapper(this, looper);
    }

    void init(IAVEngineFactory factory) throws IllegalStateException {
        if (mInitialized) {
            throw new IllegalStateException("AVContext has ready been inited");
        }
        // Set before any factory call, so if one of them throws, the context stays marked
        // initialized and a retry of init throws IllegalStateException instead of rebuilding.
        mInitialized = true;

        mFactory = factory;
        mLbs = mFactory.createLbs();
        // mSdkState is a field initializer, which runs before the constructor body, so it is
        // already non-null here; the same instance goes to the audio service, video service and
        // channel manager.
        mAudioService = mFactory.createAudioService(mSdkState);
        mVideoService = mFactory.createVideoService(mSdkState);
        // The factory must return a ChannelManager instance here, otherwise the cast throws
        // ClassCastException.
        mChannelManager = (ChannelManager)mFactory.createChannelManager(mSdkState);
        mAudioManager = mFactory.createAudioManager();
        mVideoManager = mFactory.createVideoManager();
        mUserMicConnector = mFactory.createUserMicConnector();
        mUserAccountManager = mFactory.createUserAccountManager();
        mAudioMixManager = mFactory.createAudioMixManager();
        mStatisticsManager = mFactory.createStatisticsManager();
        mNetworkManager = mFactory.createNetworkStatusManager();
        mClientConfig = mFactory.createClientConfig();
        mTokenManager = mFactory.createTokenManager();
        mDebugger = mFactory.createDebugger();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    // sdk依赖类
    @Override
    public MediaControl getAudioService() {
        return mAudioService;
    }

    @Override
    public VideoService getVideoService() {
        return mVideoService;
    }

    @Override
    public IChannelManagerEx getChannelManager() {
        return mChannelManager;
    }

    @Override
    public IAudioManagerEx getAudioManager() {
        return mAudioManager;
    }

    @Override
    public IVideoManagerEx getVideoManager() {
        return mVideoManager;
    }

    @Override
    public IUserMicConnector getUserMicConnector() {
        return mUserMicConnector;
    }

    @Override
    public IUserAccountManagerEx getUserAccountManager() {
        return mUserAccountManager;
    }

    @Override
    public IAudioMixManager getAudioMixManager() {
        return mAudioMixManager;
    }

    @Override
    public IAVEngineFactory getFactory() {
        return mFactory;
    }

    @Override
    public SessionState getMediaSdkState() {
        // Like the context, developer info and callback wrapper, this is non-null even before
        // init.
        return mSdkState;
    }

    @Override
    public DeveloperInfo getDeveloperInfo() {
        return mDeveloperInfo;
    }

    @Override
    public INetworkStatusManager getNetworkManager() {
        return mNetworkManager;
    }

    @Override
    public ITokenManager getTokenManager() {
        return mTokenManager;
    }

    @Override
    public IClientConfig getClientConfig() {
        return mClientConfig;
    }

    @Override
    public IStatisticsManager getStatisticsManager() {
        return mStatisticsManager;
    }

    @Override
    public LbsClient getLbs() {
        return mLbs;
    }

    @Override
    public IDebuggerEx getDebugger() {
        return mDebugger;
    }

    @Override
    public AVEngineCallbackWrapper getAVEngineCallback() {
        return mAvEngineCallback;
    }

    @Override
    public void addHandler(IAVEngineCallback handler) {
        // Delegates to the wrapper built in the constructor, so registering handlers works before
        // init.
        mAvEngineCallback.addHandler(handler);
    }

    @Override
    public void removeHandler(IAVEngineCallback handler) {
        mAvEngineCallback.removeHandler(handler);
    }

    @Override
    public void release() {
        // Both managers are created by init; calling release before init throws
        // NullPointerException.
        mNetworkManager.unRegisterNetworkReceiver();
        mChannelManager.release();
    }

    private final SessionState mSdkState = new SessionState();

}
