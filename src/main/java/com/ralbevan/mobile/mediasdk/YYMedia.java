/*
 * The media SDK's central audio class YYMedia, the Java face of the native, device-bound audio engine (whose
 * stand-in is stubs/native/yymedia.c). Only the members that the project calls. Made with its device manager, SDK
 * config, audio parameters, controller, JNI proxy and message dispatcher, so the engine is ready and the calls reach
 * the native side; the engine's events reach the listeners the app set in
 * listenerHolder. Binding the service starts the audio device manager and its headset watch. The recorder, mic, player and role switches are
 * kept here.
 */
package com.ralbevan.mobile.mediasdk;

import android.content.Context;

import com.ralbevan.mobile.audio.AudioDeviceManager;
import com.ralbevan.mobile.audio.AudioParams;
import com.ralbevan.mobile.audio.BuildInfo;
import com.ralbevan.mobile.core.common.SdkConfig;
import com.ralbevan.mobile.util.AppSubType;
import com.ralbevan.mobile.util.AppType;
import com.ralbevan.mobile.util.Logger;
import com.ralbevan.mobile.util.PlayerRole;

import java.util.List;
import java.util.Map;

public class YYMedia {
    /**
     * The constructor's bridge forwards a plain status, a status with a number (including a
     * detail's uid), and a status with a list each to its matching overload.
     */
    public interface OnMediaStatusListener {
        void onMediaStatus(int status);

        void onMediaStatus(int status, long param);

        void onMediaStatus(int status, long[] array);
    }

    public interface OnSdkDataListener extends SdkDataListener {
        void onAudioPusherData(int num, int myVolume, int[] ids, short[][] levels, short[][] volumes, long sid,
                               long myUid, byte[] localUserInfo, int size, int isMyActive);

        void onVideoPusherData(int num, long sid, long myUid, short token);
    }

    public interface SdkDataListener {
        Map<Integer, Long> getPhoneStatus();
    }

    /**
     * The native engine's events, as ServiceListener hands them to the dispatcher. A recorder status
     * (such as 912, the recorder device failing) travels as a media status.
     */
    public interface MediaEventListener extends AudioRecorderListener {
        /**
         * Recorder statuses enter the same onMediaStatus path as every other status, so in the
         * constructor's bridge they reach mediaReadyListener without any extra code.
         */
        @Override
        default void onRecorderStatus(int status) {
            onMediaStatus(status);
        }

        void onMediaStatus(int status);

        void onMediaStatusWithParam(int status, long param);

        void onMediaServerAddrs(int status, int result, int[] ips, short[][] udpPorts, short[][] tcpPorts, long uid,
                                long sid, byte[] token, int tokenLen, int ipv6);

        void onMediaStatusDetail(int status, long uid, long sid, short res);

        void onMediaStatusWithList(int status, long[] list);
    }

    public interface SpeakerChangeListener {
        void onSpeakerChange(long[] speakers, int count);
    }

    /**
     * The subtype adds nothing, but ListenerHolder's fields are declared with it, so the app must
     * pass this type and not the base interface.
     */
    public interface OnSpeakerChangeListener extends SpeakerChangeListener {
    }

    public interface LocalSpeakListener {
        void onLocalSpeakChange(int speak);
    }

    public interface OnLocalSpeakChangeListener extends LocalSpeakListener {
    }

    public interface CallerFeeListener {
        void onCallerFee(int fee);
    }

    public interface AudioRecorderListener {
        void onRecorderStatus(int status);
    }

    public interface KaraokePlayerListener {
    }

    public interface StatEventListener {
    }

    public interface VoiceDetectListener {
    }

    public interface TransmissionListener {
    }

    public interface GameDataListener {
    }

    public interface KaraokeStatusListener {
    }

    public interface LocalSpeakVolumeListener {
    }

    public interface MediaAudioRoute {
    }

    public static final class StatEvent {
        public long time;
        public int type;
        public float value;
    }

    /** The listeners the app sets on the engine. */
    public static final class ListenerHolder {
        /**
         * Each engine event reads these fields anew, so the app may set or swap a listener at any
         * time after construction; an event that finds a null field is dropped.
         */
        public OnMediaStatusListener mediaReadyListener;
        public OnLocalSpeakChangeListener localSpeakChangeListener;
        public OnSpeakerChangeListener speakerChangeListener;
    }

    public static boolean debugMode;

    public final Context context;
    public final AudioDeviceManager audioDeviceManager;
    public final ListenerHolder listenerHolder = new ListenerHolder();
    /**
     * Set in the constructor; isReady checks it and its mediaProxy before each native call below.
     */
    public MediaServiceController controller;
    public YYMediaService mediaService;
    public boolean serviceBound;
    public AppType appType;
    public AppSubType appSubType;
    public boolean isCaller;
    public boolean voipCallEnabled;
    public boolean broadcaster;
    public boolean audienceMode;
    public boolean micMuted;
    public boolean playerMuted;
    public boolean recording;
    public PlayerRole playerRole = PlayerRole.User;
    public int networkType;

    public YYMedia(Context context, AppType appType) {
        // The application context is kept so that this long-lived object does not hold on to a
        // shorter-lived Activity context.
        this.context = context.getApplicationContext();
        this.appType = appType;
        this.audioDeviceManager = new AudioDeviceManager(this.context);
        // A config set by other code before construction is kept; a new one is made only when none
        // exists.
        if (SdkConfig.instance == null) {
            SdkConfig.instance = new SdkConfig();
        }
        AudioParams.init(this.context);
        MediaMessageDispatcher dispatcher = new MediaMessageDispatcher();
        // Each bridge method copies the listener into a local first, so a concurrent reset to null
        // between the check and the call cannot throw.
        dispatcher.connectionListener = new MediaEventListener() {
            @Override
            public void onMediaStatus(int status) {
                OnMediaStatusListener l = listenerHolder.mediaReadyListener;
                if (l != null) {
                    l.onMediaStatus(status);
                }
            }

            @Override
            public void onMediaStatusWithParam(int status, long param) {
                OnMediaStatusListener l = listenerHolder.mediaReadyListener;
                if (l != null) {
                    l.onMediaStatus(status, param);
                }
            }

            @Override
            public void onMediaServerAddrs(int status, int result, int[] ips, short[][] udpPorts, short[][] tcpPorts,
                                           long uid, long sid, byte[] token, int tokenLen, int ipv6) {
                // ips must be non-null here, because its length is read for the log line.
                Logger.info("yy-media", "media servers " + ips.length + " for sid " + sid);
            }

            @Override
            public void onMediaStatusDetail(int status, long uid, long sid, short res) {
                // The uid is passed on as the param, and sid and res are not passed on; for
                // example, status 5 with uid 42 reaches the app as onMediaStatus(5, 42).
                onMediaStatusWithParam(status, uid);
            }

            @Override
            public void onMediaStatusWithList(int status, long[] list) {
                OnMediaStatusListener l = listenerHolder.mediaReadyListener;
                if (l != null) {
                    l.onMediaStatus(status, list);
                }
            }
        };
        dispatcher.speakerChangeListener = (speakers, count) -> {
            OnSpeakerChangeListener l = listenerHolder.speakerChangeListener;
            if (l != null) {
                l.onSpeakerChange(speakers, count);
            }
        };
        dispatcher.localSpeakListener = speak -> {
            OnLocalSpeakChangeListener l = listenerHolder.localSpeakChangeListener;
            if (l != null) {
                l.onLocalSpeakChange(speak);
            }
        };
        // The proxy gets the controller as its interface, so native calls and replies meet in one
        // object; until mediaProxy is set, isReady is false and every native call below is
        // skipped.
        controller = new MediaServiceController(dispatcher);
        controller.mediaProxy = new YYMediaJniProxy();
        controller.mediaProxy.setYYMediaInterface(controller);
    }

    /** The SDK's version code (its build number), which the room reports with its statistics. */
    public static int a() {
        return BuildInfo.getBuildNumber();
    }

    public static void logSdkCheck(String line) {
        Logger.info("yy-media", line);
    }

    public static void setOpenSlModePeriodicStatistics(boolean enabled, int period, short flags) {
    }

    /** The engine plays a peer whose audio version is within the same family (room or 1v1) as ours. */
    public static int checkAudioCompatibility(int local, int remote, boolean room) {
        // Equal versions give 0, for example 3 and 3; unequal versions give 1 in a room and -1 in
        // a one-to-one call.
        return local == remote ? 0 : (room ? 1 : -1);
    }

    public final boolean isReady() {
        return controller != null && controller.mediaProxy != null;
    }

    public final boolean isServiceBound() {
        return serviceBound;
    }

    /**
     * Binds the engine's service, which starts the audio device manager with its headset watch; the
     * callback is told once it is bound.
     */
    public final boolean bindService(Runnable onBound) {
        // The flags are set before the callback runs, so onBound already sees isServiceBound true.
        // headsetDetector is static, so its receiver belongs to the class and not to this
        // instance.
        serviceBound = true;
        audioDeviceManager.started = true;
        AudioDeviceManager.headsetDetector.registerReceiver();
        if (onBound != null) {
            onBound.run();
        }
        return true;
    }

    /**
     * Clears only the two flags that bindService set.
     */
    public final void unbindService() {
        serviceBound = false;
        audioDeviceManager.started = false;
    }

    /**
     * A printer passed before the engine is ready is not stored anywhere, so it has no effect.
     */
    public final void setLogPrinter(Logger.LogCallback printer) {
        if (isReady()) {
            controller.mediaProxy.setLogHandler(printer);
        }
    }

    public final void setIsBroadcaster(boolean broadcaster) {
        this.broadcaster = broadcaster;
    }

    public final void setPlayerRole(PlayerRole role) {
        this.playerRole = role;
    }

    public final void setAudienceMode(boolean audience) {
        this.audienceMode = audience;
    }

    /**
     * The flag is stored either way, but the native call happens only when isReady is true.
     */
    public final void setMicMute(boolean mute) {
        this.micMuted = mute;
        if (isReady()) {
            controller.mediaProxy.yymedia_mute_me(mute, false);
        }
    }

    public final void mutePlayer(boolean mute) {
        this.playerMuted = mute;
        if (isReady()) {
            controller.mediaProxy.yymedia_mute_player(mute);
        }
    }

    /** The audio focus manager's switch: the player is muted while the app has no say over the output. */
    public final void setPlayerMute(boolean mute, boolean byUser) {
        // Goes through mutePlayer, so the stored flag and the native call follow that method's
        // rules.
        mutePlayer(mute);
    }

    public final void startRecorder() {
        recording = true;
    }

    public final void stopRecorder() {
        recording = false;
    }

    public final void updateNetworkState(int type, int reason) {
        this.networkType = type;
    }

    /**
     * Does nothing until isReady is true; op, list, sid and flags reach the controller unchanged.
     */
    public final void setMediaServerList(int op, List<MediaServerAddr> servers, long sid, int flags) {
        if (isReady()) {
            controller.updateMediaServerAddr(op, servers, sid, flags);
        }
    }

    public final void joinPkChannel(long sid, long uid, int timestamp, byte[] cookie, int version,
                                    List<MediaServerAddr> servers, byte[] userCookie, int flags) {
        // servers must be non-null, because its size is read for the log line.
        Logger.info("yy-media", "joinPkChannel sid=" + sid + " servers=" + servers.size());
    }

    public final void leavePkChannel(long sid) {
        Logger.info("yy-media", "leavePkChannel sid=" + sid);
    }

    public final void disconnect() {
        // Does nothing before the engine is ready.
        if (isReady()) {
            controller.mediaProxy.yymedia_disconnect();
        }
    }

    public final void release() {
        recording = false;
    }
}
