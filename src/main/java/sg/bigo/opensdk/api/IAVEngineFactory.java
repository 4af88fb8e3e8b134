/*
 * Declares one creation method for each engine component: audio, audio mix, audio service, video,
 * channel, account, LBS, token, statistics, debugger, client config, mic connector, video service
 * and network status.
 */
package sg.bigo.opensdk.api;

import sg.bigo.opensdk.audio.AudioFacade;
import sg.bigo.opensdk.audio.VideoService;
import sg.bigo.opensdk.audio.SessionState;
import sg.bigo.opensdk.lbs.client.LbsClient;

/**
 * Provides factory method for creating default implementation of related classes.
 */
public interface IAVEngineFactory {

    IAudioManagerEx createAudioManager();

    IAudioMixManager createAudioMixManager();

    /**
     * The audio service, channel manager and video service are each built from a SessionState
     * supplied by the caller, so passing the same instance lets them share one session state.
     */
    AudioFacade createAudioService(SessionState sessionState);

    IVideoManagerEx createVideoManager();

    IChannelManager createChannelManager(SessionState sessionState);

    IUserAccountManagerEx createUserAccountManager();

    LbsClient createLbs();

    ITokenManager createTokenManager();

    IStatisticsManager createStatisticsManager();

    IDebuggerEx createDebugger();

    IClientConfig createClientConfig();

    IUserMicConnector createUserMicConnector();

    VideoService createVideoService(SessionState state);

    INetworkStatusManager createNetworkStatusManager();
}
