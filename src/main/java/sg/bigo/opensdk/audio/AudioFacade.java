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

/**
 * MediaControl implementation that forwards almost every call to a single AudioService. Only
 * setDtx and isConnected go to the system AudioManager instead.
 */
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
        // Keeps the application context, so this object and its AudioService never hold on to a
        // caller's Activity.
        this.context = context.getApplicationContext();
        // The engine gets the same avContext and listener that this facade keeps.
        engine = new AudioService(this.context, avContext, listener);
        // Taken from the application context, so the AudioManager is not tied to one screen.
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public final void setDtx(boolean dtx) {
        // Switches the system speakerphone on or off through AudioManager. The engine is not
        // involved.
        audioManager.setSpeakerphoneOn(dtx);
    }

    @Override
    public final boolean isConnected() {
        // Reports the system speakerphone state from AudioManager, not engine state.
        return audioManager.isSpeakerphoneOn();
    }

    @Override
    public final int getCount(boolean recv) {
        return engine.getCount(recv);
    }

    @Override
    public final void setParams(Map<Integer, Integer> args) {
        engine.setParams(args);
    }

    @Override
    public final void enable() {
        engine.enable();
    }

    @Override
    public final void disable() {
        engine.disable();
    }

    @Override
    public final void setMode(int mode) {
        engine.setMode(mode);
    }

    @Override
    public final void setStreamState(long userid, boolean enable, int frag) {
        engine.setStreamState(userid, enable, frag);
    }

    @Override
    public final void setChannelState(long userid, int state) {
        engine.setChannelState(userid, state);
    }

    @Override
    public final int getState() {
        return engine.getState();
    }

    @Override
    public final void setIds(long[] ids) {
        engine.setIds(ids);
    }

    @Override
    public final void setIpList(long userid, List<IpInfo> ipList) {
        // Calls with a null list or a userid of 0 are ignored and never reach the engine. An empty
        // list is still passed on.
        if (ipList != null && userid != 0) {
            engine.setIpList(userid, ipList);
        }
    }

    @Override
    public final void setQuality(int quality) {
        engine.setQuality(quality);
    }

    @Override
    public final void joinChannel(String key, boolean automessage, boolean autovideo,
                                  int autofetch) {
        // The four join options are passed to the engine unchanged, in the same order.
        engine.joinChannel(key, automessage, autovideo, autofetch);
    }

    @Override
    public final void clearBuffers() {
        engine.clearBuffers();
    }

    @Override
    public final void open() {
        engine.open();
    }

    @Override
    public final void close() {
        engine.close();
    }

    @Override
    public final void setBitrate(int bitrate) {
        engine.setBitrate(bitrate);
    }

    @Override
    public final void setGain(int gain) {
        engine.setGain(gain);
    }

    @Override
    public final void setSampleRate(int rate) {
        engine.setSampleRate(rate);
    }

    @Override
    public final int getCodec() {
        return engine.getCodec();
    }

    @Override
    public final int getPort() {
        return engine.getPort();
    }

    @Override
    public final int getDuration() {
        return engine.getDuration();
    }

    @Override
    public final int getLevel(int weight) {
        return engine.getLevel(weight);
    }

    @Override
    public final int mix(int stream, int filter) {
        return engine.mix(stream, filter);
    }

    @Override
    public final void setActive(boolean active) {
        engine.setActive(active);
    }

    @Override
    public final void setPriority(int level) {
        engine.setPriority(level);
    }

    @Override
    public final void setOutputMute(boolean mute) {
        engine.setOutputMute(mute);
    }

    @Override
    public final void setInputMute(boolean mute) {
        engine.setInputMute(mute);
    }

    @Override
    public final void setEchoCancel(boolean enable) {
        engine.setEchoCancel(enable);
    }

    @Override
    public final void setPeerMuted(long userid, boolean muted) {
        engine.setPeerMuted(userid, muted);
    }

    @Override
    public final void setNoiseSuppress(boolean enable) {
        engine.setNoiseSuppress(enable);
    }

    @Override
    public final void setAgc(boolean enable) {
        engine.setAgc(enable);
    }

    @Override
    public final void start() {
        engine.start();
    }

    @Override
    public final void stop() {
        engine.stop();
    }

    @Override
    public final boolean isRunning() {
        return engine.isRunning();
    }

    @Override
    public final boolean sendRequest(ChannelJoinInfo info) {
        return engine.sendRequest(info);
    }

    @Override
    public final void setCallback(LbsCallback callback) {
        engine.setCallback(callback);
    }

    @Override
    public final void pause() {
        engine.pause();
    }

    @Override
    public final void resume() {
        engine.resume();
    }

    @Override
    public final void registerListener(ConnectStateListener listener) {
        // Registers the listener on the engine, so its lifetime follows the engine and not this
        // facade.
        engine.registerListener(listener);
    }

    @Override
    public final String getDeviceName() {
        return engine.getDeviceName();
    }
}
