package sg.bigo.opensdk.api;

import android.content.Context;

import sg.bigo.opensdk.audio.MediaControl;
import sg.bigo.opensdk.audio.VideoService;
import sg.bigo.opensdk.audio.SessionState;
import sg.bigo.opensdk.api.impl.AVEngineCallbackWrapper;
import sg.bigo.opensdk.api.struct.DeveloperInfo;
import sg.bigo.opensdk.lbs.client.LbsClient;

/**
 * Context for the core module and any other modules to reference with.
 * User of this context SHOULD verify the non-null of the return value
 * of the method itself.
 */
public interface IAVContext {

    /**
     * @return the Context initialized before
     */
    Context getContext();

    /**
     * @return the audio manager
     */
    IAudioManagerEx getAudioManager();

    /**
     * @return the audio mix manager
     */
    IAudioMixManager getAudioMixManager();

    /**
     * @return the audio service
     */
    MediaControl getAudioService();

    /**
     * @return the video manager
     */
    IVideoManagerEx getVideoManager();

    /**
     * @return the channel manager
     */
    IChannelManagerEx getChannelManager();

    /**
     * @return get user account manager
     *
     */
    IUserAccountManagerEx getUserAccountManager();

    /**
     * @return LBS manager
     */
    LbsClient getLbs();

    /**
     * @return ITokenManager
     */
    ITokenManager getTokenManager();

    /**
     * @return statistic manager
     */
    IStatisticsManager getStatisticsManager();

    /* config and info related start */

    /**
     * @return debugger ex
     */
    IDebuggerEx getDebugger();

    /**
     * @return the dev info object
     */
    DeveloperInfo getDeveloperInfo();

    /**
     * @return the client config entity
     */
    IClientConfig getClientConfig();

    /* config and info related end */

    /* current session and state start */

    /**
     * @return return media sdk engine sate
     */
    SessionState getMediaSdkState();

    /* current session and state end */

    /**
     * Handler for broadcasting to registered instances of
     * {@link IAVEngineCallback}.
     */
    void addHandler(IAVEngineCallback avEngineCallback);

    /**
     * Stops broadcasting to a callback that was registered with addHandler.
     */
    void removeHandler(IAVEngineCallback avEngineCallback);

    /**
     * Releases this context.
     */
    void release();

    /**
     * Like every getter here, the result may be null, so callers check it.
     */
    IUserMicConnector getUserMicConnector();

    /**
     * Callers check this result for null, as with the other getters.
     */
    AVEngineCallbackWrapper getAVEngineCallback();

    /**
     * This is separate from getVideoManager. Callers check the result for null.
     */
    VideoService getVideoService();

    /**
     * @return NetworkManager
     */
    INetworkStatusManager getNetworkManager();

    /**
     * Returns the factory that supplies default implementations of the engine components.
     */
    IAVEngineFactory getFactory();
}
