/*
 * Implements MediaControl by forwarding each call to one AudioService built in the constructor;
 * the two speakerphone methods, setDtx and isConnected, use the system AudioManager instead. Many
 * interface methods reach engine operations under other names: joinChannel starts audio mixing,
 * open pauses it, close resumes it, and several getters return mixing volume, duration or
 * position. onRegetChannelRes is the only method that screens its input before forwarding. The
 * engine field is public, so callers can also reach AudioService directly.
 */
package sg.bigo.opensdk.audio;

import android.content.Context;
import android.media.AudioManager;

import java.util.List;
import java.util.Map;

import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.impl.Constants;
import sg.bigo.opensdk.lbs.client.ChannelJoinInfo;
import sg.bigo.opensdk.lbs.client.LbsCallback;
import sg.bigo.opensdk.rtm.IpInfo;

public class AudioFacade implements MediaControl {

    private final static String TAG = Constants.getLogTag(AudioFacade.class);
    private IAVContext avContext;
    private AudioManager audioManager;
    public AudioService engine;
    private Context context;
    private SessionState listener;

    public AudioFacade(Context context, IAVContext avContext, SessionState listener) {
        super();

        this.avContext = avContext;
        this.listener = listener;
        // The application context is used for the engine and for the AudioManager lookup, so no
        // caller's activity context is stored here.
        this.context = context.getApplicationContext();
        // The engine receives the same avContext and listener given to this constructor.
        engine = new AudioService(this.context, avContext, listener);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public final void setDtx(boolean dtx) {
        // Switches the speakerphone through AudioManager; the engine is not told of this change.
        audioManager.setSpeakerphoneOn(dtx);
    }

    @Override
    public final boolean isConnected() {
        // Returns the system speakerphone flag as AudioManager reports it, not a value stored by
        // this class.
        return audioManager.isSpeakerphoneOn();
    }

    @Override
    public final int getCount(boolean recv) {
        // Asks the engine to make the speakerphone the default route according to recv and returns
        // the engine's int result unchanged.
        return engine.setDefaultAudioRouteToSpeakerphone(recv);
    }

    @Override
    public final void setParams(Map<Integer, Integer> args) {
        engine.setMediaConfigs(args);
    }

    @Override
    public final void enable() {
        engine.startAudioCapture();
    }

    @Override
    public final void disable() {
        engine.stopAudioCapture();
    }

    @Override
    public final void markClientRole(int mode) {
        engine.markClientRole(mode);
    }

    @Override
    public final void enableMic(long userid, boolean enable, int frag) {
        engine.enableMic(userid, enable, frag);
    }

    @Override
    public final void queryChannelUserList(long userid, int state) {
        engine.queryChannelUserList(userid, state);
    }

    @Override
    public final int getState() {
        return engine.getConnectState();
    }

    @Override
    public final void setIds(long[] ids) {
        engine.setSeatUids(ids);
    }

    @Override
    public final void onRegetChannelRes(long userid, List<IpInfo> ipList) {
        // A null list or a zero user id is dropped without reaching the engine.
        if (ipList != null && userid != 0) {
            engine.onRegetChannelRes(userid, ipList);
        }
    }

    @Override
    public final void setAppId(int quality) {
        engine.setAppId(quality);
    }

    @Override
    public final void joinChannel(String key, boolean automessage, boolean autovideo,
                                  int autofetch) {
        // The four arguments go to startAudioMixing in the same order.
        engine.startAudioMixing(key, automessage, autovideo, autofetch);
    }

    @Override
    public final void clearBuffers() {
        engine.stopAudioMixing();
    }

    @Override
    public final void open() {
        // Pauses mixing; close resumes it.
        engine.pauseAudioMixing();
    }

    @Override
    public final void close() {
        engine.resumeAudioMixing();
    }

    @Override
    public final void setBitrate(int bitrate) {
        // These three setters adjust the overall, playout and publish mixing volumes in that
        // order.
        engine.adjustAudioMixingVolume(bitrate);
    }

    @Override
    public final void setGain(int gain) {
        engine.adjustAudioMixingPlayoutVolume(gain);
    }

    @Override
    public final void setSampleRate(int rate) {
        engine.adjustAudioMixingPublishVolume(rate);
    }

    @Override
    public final int getCodec() {
        // Returns the mixing playout volume; getPort returns the mixing duration, and getDuration
        // the current mixing position.
        return engine.getAudioMixingPlayoutVolume();
    }

    @Override
    public final int getPort() {
        return engine.getAudioMixingDuration();
    }

    @Override
    public final int getDuration() {
        return engine.getAudioMixingCurrentPosition();
    }

    @Override
    public final int getLevel(int weight) {
        // Moves the mixing position to weight and returns the engine's result.
        return engine.setAudioMixingPosition(weight);
    }

    @Override
    public final int mix(int stream, int filter) {
        // Returns the engine's compatibility check for the given stream and filter values.
        return engine.checkAudioCompatibility(stream, filter);
    }

    @Override
    public final void setActive(boolean active) {
        engine.setUseCallMode(active);
    }

    @Override
    public final void setPriority(int level) {
        engine.setMicVolume(level);
    }

    @Override
    public final void setOutputMute(boolean mute) {
        // The mute flag goes to enableLocalAudio unchanged, without being inverted.
        engine.enableLocalAudio(mute);
    }

    @Override
    public final void setInputMute(boolean mute) {
        engine.muteLocalAudioStream(mute);
    }

    @Override
    public final void setEchoCancel(boolean enable) {
        // Mutes or unmutes all remote streams at once; setPeerMuted affects a single user.
        engine.muteAllRemoteAudioStreams(enable);
    }

    @Override
    public final void setPeerMuted(long userid, boolean muted) {
        engine.muteRemoteAudioStream(userid, muted);
    }

    @Override
    public final void setNoiseSuppress(boolean enable) {
        // Sets whether remote streams start muted by default, which is separate from
        // setEchoCancel's change to the streams already present.
        engine.setDefaultMuteAllRemoteAudioStreams(enable);
    }

    @Override
    public final void setAgc(boolean enable) {
        engine.enableLocalAudioPlayer(enable);
    }

    @Override
    public final void prepare() {
        engine.prepare();
    }

    @Override
    public final void stop() {
        engine.stop();
    }

    @Override
    public final boolean bindService() {
        return engine.bindService();
    }

    @Override
    public final boolean start(ChannelJoinInfo info) {
        return engine.start(info);
    }

    @Override
    public final void startPk(LbsCallback callback) {
        engine.startPk(callback);
    }

    @Override
    public final void unPrepare() {
        engine.unPrepare();
    }

    @Override
    public final void stopPk() {
        engine.stopPk();
    }

    @Override
    public final void addConnectStateListener(ConnectStateListener listener) {
        engine.addConnectStateListener(listener);
    }

    @Override
    public final String getDeviceName() {
        // Returns the engine's audio statistics string.
        return engine.getAudioStatistics();
    }
}
