/*
 * Builds the engine's managers and services from one Android Context, AVContext and RtmConfig
 * captured at construction. Every create method returns a new object on each call and nothing is
 * cached, so callers must keep what they get. Most managers take only the AVContext; components
 * that need the device also receive the Context, and only the LBS client receives the RtmConfig.
 */
package sg.bigo.opensdk.api.impl;

import android.content.Context;

import sg.bigo.opensdk.audio.AudioFacade;
import sg.bigo.opensdk.audio.SessionState;
import sg.bigo.opensdk.audio.VideoService;
import sg.bigo.opensdk.audio.VideoServiceProxy;
import sg.bigo.opensdk.api.IAVEngineFactory;
import sg.bigo.opensdk.api.IAudioManagerEx;
import sg.bigo.opensdk.api.IAudioMixManager;
import sg.bigo.opensdk.api.IChannelManager;
import sg.bigo.opensdk.api.IClientConfig;
import sg.bigo.opensdk.api.IDebuggerEx;
import sg.bigo.opensdk.api.INetworkStatusManager;
import sg.bigo.opensdk.api.IStatisticsManager;
import sg.bigo.opensdk.api.ITokenManager;
import sg.bigo.opensdk.api.IUserAccountManagerEx;
import sg.bigo.opensdk.api.IUserMicConnector;
import sg.bigo.opensdk.api.IVideoManagerEx;
import sg.bigo.opensdk.lbs.client.LbsClient;
import sg.bigo.opensdk.lbs.client.LinkdConnection;
import sg.bigo.opensdk.rtm.RtmConfig;

class AVEngineFactoryImpl implements IAVEngineFactory {
    private final Context mContext;
    private final AVContext mAvContext;
    /**
     * Read only by createLbs.
     */
    private final RtmConfig mConfig;

    AVEngineFactoryImpl(Context context, AVContext avContext, RtmConfig config) {
        mContext = context;
        mAvContext = avContext;
        mConfig = config;
    }

    @Override
    public AudioFacade createAudioService(SessionState sessionState) {
        return new AudioFacade(mContext, mAvContext, sessionState);
    }

    @Override
    public VideoService createVideoService(SessionState sessionState) {
        // The concrete object is a VideoServiceProxy, so callers see it only through the
        // VideoService type.
        return new VideoServiceProxy(mContext, mAvContext, sessionState);
    }

    @Override
    public IChannelManager createChannelManager(SessionState sessionState) {
        // The SessionState argument is not passed on; the channel manager is built from the
        // AVContext alone.
        return new ChannelManager(mAvContext);
    }

    @Override
    public IAudioManagerEx createAudioManager() {
        return new AudioManager(mAvContext);
    }

    @Override
    public IUserAccountManagerEx createUserAccountManager() {
        return new UserAccountManager(mAvContext);
    }

    @Override
    public IAudioMixManager createAudioMixManager() {
        return new AudioMixManager(mAvContext);
    }

    @Override
    public IStatisticsManager createStatisticsManager() {
        return new StatisticsManager(mAvContext);
    }

    @Override
    public LbsClient createLbs() {
        // The location client returned here is a LinkdConnection, which also needs the Android
        // context and the config that names the LBS.
        return new LinkdConnection(mContext, mAvContext, mConfig);
    }

    @Override
    public INetworkStatusManager createNetworkStatusManager() {
        // NetworkStatusManager takes the Context first and the AVContext second.
        return new NetworkStatusManager(mContext, mAvContext);
    }

    @Override
    public ITokenManager createTokenManager() {
        return new TokenManager(mAvContext);
    }

    @Override
    public IClientConfig createClientConfig() {
        // ClientConfig and Debugger take the AVContext first and the Context second, the reverse
        // of NetworkStatusManager.
        return new ClientConfig(mAvContext, mContext);
    }

    @Override
    public IDebuggerEx createDebugger() {
        return new Debugger(mAvContext, mContext);
    }

    @Override
    public IVideoManagerEx createVideoManager() {
        return new VideoManager(mAvContext);
    }

    @Override
    public IUserMicConnector createUserMicConnector() {
        return new UserMicConnector(mAvContext);
    }
}
