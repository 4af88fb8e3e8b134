/*
 * Adapts the YYMedia audio engine to the SDK's AudioControl interface: it configures the engine,
 * joins and leaves channels, and turns the engine's numeric status callbacks into channel-manager
 * and engine-callback events. Callers are expected to use bindService, then prepare, then start (a
 * first join, later rejoins); stop leaves the channel, and unPrepare releases the engine and
 * clears the started flag. Nearly every engine call is guarded by mediaEngine.isReady(), so calls
 * made before the engine is ready are skipped silently and getters fall back to 0 or -1. Status
 * callbacks are reposted to the media handler thread, which updates connectState and notifies
 * connect-state listeners. Media config values are stored by setMediaConfigs and pushed to the
 * engine only inside prepare.
 */
package sg.bigo.opensdk.audio;

import android.content.Context;
import android.media.AudioManager;

import com.ralbevan.mobile.audio.AudioDeviceManager;
import com.ralbevan.mobile.audio.AudioParams;
import com.ralbevan.mobile.audio.BluetoothConfig;
import com.ralbevan.mobile.audio.BluetoothController;
import com.ralbevan.mobile.audio.cap.AudioProcessConfig;
import com.ralbevan.mobile.audio.stats.MemorySampler;
import com.ralbevan.mobile.common.util.CallConfig;
import com.ralbevan.mobile.common.util.NetUtils;
import com.ralbevan.mobile.mediasdk.MediaServerAddr;
import com.ralbevan.mobile.mediasdk.MediaServiceController;
import com.ralbevan.mobile.mediasdk.ServiceListener;
import com.ralbevan.mobile.mediasdk.YYMedia;
import com.ralbevan.mobile.mediasdk.YYMediaJniProxy;
import com.ralbevan.mobile.login.LoginInfo;
import com.ralbevan.mobile.util.AppSubType;
import com.ralbevan.mobile.util.AppType;
import com.ralbevan.mobile.util.PlayerRole;
import com.ralbevan.mobile.util.SessionType;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.opensdk.api.AVEngineConstant;
import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.impl.Constants;
import sg.bigo.opensdk.api.impl.EntityTransverter;
import sg.bigo.opensdk.lbs.client.ChannelJoinInfo;
import sg.bigo.opensdk.lbs.client.LbsCallback;
import sg.bigo.opensdk.lbs.proto.SdkJoinChannelRes;

import sg.bigo.opensdk.rtm.IpInfo;
import sg.bigo.opensdk.util.DeviceUtils;
import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.util.StatusFormatter;

public class AudioService implements YYMedia.OnMediaStatusListener, YYMedia.OnSdkDataListener, AudioControl {
    /**
     * Tag shared by every SDK-side log line in this class; engine-facing lines use the fixed
     * "YYMedia" tag instead.
     */
    private static final String logTag;

    static {
        // Each AppMethodBeat.i in this class is paired with an AppMethodBeat.o carrying the same
        // number before every exit, including early returns and finally blocks. Keep the pair
        // balanced when adding a return path.
        AppMethodBeat.i(29294);
        logTag = Constants.getLogTag(AudioService.class);
        AppMethodBeat.o(29294);
    }

    private IAVContext avContext;
    /**
     * Drives most decisions here. isReady() picks the multi-conference app type, isBusy() picks
     * broadcaster, recorder, Bluetooth and player-role settings, and userId and startTime are read
     * by the re-get request and the speaker list.
     */
    private SessionState sessionConfig;
    private Context appContext;
    /**
     * Public so other SDK classes can reach the engine directly. Code that calls through
     * controller.mediaProxy must check isReady() first, as every call site in this class does.
     */
    public YYMedia mediaEngine;

    /**
     * 是否已启动
     */
    private boolean started;

    /**
     * 播放器开启参数
     */
    private boolean localPlayerEnabled = true;

    /**
     * Guarded by synchronizing on the set itself. Adds happen under that lock, and notification
     * iterates over a copy taken under it.
     */
    private final Set<ConnectStateListener> listeners;
    /**
     * Engine connection state as derived in handleMediaConnectStatus: 0 initially and after stop,
     * then 1, 2, 3 or 4 from status codes. Only 2 is reported to listeners as connected. It is
     * written on the media handler thread and by stop, and read without locking.
     */
    private int connectState;

    /**
     * 保存设置的媒体配置项
     */
    private Map<Integer, Integer> mediaConfigs;

    /**
     * Only builds the engine here. Nothing is sent to the native layer until prepare runs.
     */
    public AudioService(Context context, IAVContext IAVContext, SessionState sessionConfig) {
        AppMethodBeat.i(29237);
        listeners = new HashSet<>();
        connectState = 0;
        mediaConfigs = new HashMap<>();

        // The parameter name repeats the interface name; it is the context whose managers and
        // callbacks receive every status event below.
        this.avContext = IAVContext;
        this.sessionConfig = sessionConfig;
        // The application context is kept so that later system-service and network lookups do not
        // hold an Activity.
        this.appContext = context.getApplicationContext();
        // resolveAppType reads sessionConfig, so the assignment two lines up must stay before this
        // construction or it would dereference null.
        mediaEngine = new YYMedia(context, resolveAppType());
        // Set again in prepare with the same rule, so a change to Constants.SUPPORT_VIDEO handling
        // must be made in both places.
        mediaEngine.appSubType =
            Constants.SUPPORT_VIDEO ? AppSubType.MultiConferenceParty : AppSubType.MultiConferencePartyAudio;

        Logger.verbose(logTag, "AudioService create");
        AppMethodBeat.o(29237);
    }

    /**
     * Returns MultiConference when sessionConfig.isReady() is true and RealTime1v1 otherwise. It
     * is used both when the engine is constructed and when prepare pushes the app type.
     */
    private AppType resolveAppType() {
        AppMethodBeat.i(29238);
        AppType type = sessionConfig.isReady() ? AppType.MultiConference : AppType.RealTime1v1;
        AppMethodBeat.o(29238);
        return type;
    }

    /**
     * Configures the engine in a fixed sequence and ends by starting it: debug logging, stored
     * media configs, session and app type, role, player mute, Bluetooth, focus, call flags, codec
     * options, speaker routing, limits, network and locale, listeners, optional recorder, then
     * yymedia_start. Each native step is skipped when isReady() is false, but Java-side fields
     * such as appType, isCaller and voipCallEnabled are still assigned.
     */
    @Override public final void prepare() {
        AppMethodBeat.i(29241);
        // Read later only to seed the AEC flag from the current speakerphone state.
        final AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        boolean debugMode = Constants.DEBUG_ENABLED;
        // Passes 3 as the native log level in debug builds and -1 otherwise, together with the
        // debug flag below.
        int logLevel = debugMode ? 3 : -1;
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]setDebugMode:" + debugMode);
        YYMedia.debugMode = debugMode;
        com.ralbevan.mobile.util.Logger.setDebugEnabled(debugMode);
        com.ralbevan.mobile.util.Logger.refreshLogLevel();
        // The static debug flag and the Java logger are updated even when the engine is not ready;
        // only the native side needs the guard.
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_set_debug_mode(debugMode, logLevel);
        }
        if (debugMode) {
            if (mediaEngine.isReady()) {
                mediaEngine.controller.mediaProxy.yymedia_initLog();
            }
        }

        // Set again after bindService, so the printer is in place whichever of the two methods
        // runs last.
        mediaEngine.setLogPrinter(LogPrinter.getInstance());
        // Stored config pairs go to the engine before the session type and app type are set, and
        // this is the only place they are applied.
        applyMediaConfigs();
        SessionType sessionType = SessionType.Room;
        com.ralbevan.mobile.util.Logger.debug("YYMedia", "setSessionType type=" + sessionType);
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_set_session_type(sessionType.ordinal());
        }
        // Recomputed rather than cached, so a change in sessionConfig.isReady() since construction
        // is reflected in what is sent here.
        AppType appType = resolveAppType();
        AppSubType appSubType =
            Constants.SUPPORT_VIDEO ? AppSubType.MultiConferenceParty : AppSubType.MultiConferencePartyAudio;
        com.ralbevan.mobile.util.Logger.info("YYMedia", "setAppType appType " + appType + " appSubType " + appSubType);
        mediaEngine.appType = appType;
        mediaEngine.appSubType = appSubType;
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_set_app_type(appType.ordinal(), appSubType.ordinal());
        }
        // Broadcaster flag, player role and the recorder start near the end all follow
        // sessionConfig.isBusy(), so an audience session gets User role and no recorder.
        mediaEngine.setIsBroadcaster(sessionConfig.isBusy());
        YYMedia.setOpenSlModePeriodicStatistics(false, 0, (short) 0);
        // 用户播放角色
        mediaEngine.setPlayerRole(sessionConfig.isBusy() ? PlayerRole.UserInteractive : PlayerRole.User);
        mediaEngine.setMicMute(false);
        // A broadcaster keeps its last requested player setting, while an audience session is
        // always unmuted here. Either way enableLocalAudioPlayer updates localPlayerEnabled.
        if (sessionConfig.isBusy()) {
            enableLocalAudioPlayer(localPlayerEnabled);
        } else {
            enableLocalAudioPlayer(true);
        }
        // Headset management and SCO default (next block) both follow isBusy(), and each is
        // applied only when AudioDeviceManager.getAudioState() returns a config.
        boolean bluetoothManagement = sessionConfig.isBusy();
        if (AudioDeviceManager.getAudioState() != null) {
            BluetoothConfig bluetoothController = AudioDeviceManager.getAudioState();
            com.ralbevan.mobile.util.Logger.info(BluetoothConfig.TAG, "enableBluetoothManagement:" + bluetoothManagement);
            bluetoothController.headsetEnabled = bluetoothManagement;
        }
        boolean defaultToBluetooth = sessionConfig.isBusy();
        if (AudioDeviceManager.getAudioState() != null) {
            BluetoothConfig bluetoothController = AudioDeviceManager.getAudioState();
            com.ralbevan.mobile.util.Logger.info(BluetoothConfig.TAG, "setDefaultToBluetooth:" + defaultToBluetooth);
            bluetoothController.scoEnabled = defaultToBluetooth;
        }
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]request AudioFocus management:" + true);
        // Audio-focus management is requested only when a speaker detector exists; otherwise the
        // log line above is the only effect.
        if (AudioDeviceManager.getSpeakerDetector() != null) {
            AudioDeviceManager.getSpeakerDetector().setFocusManagement(mediaEngine, true);
        }
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]:setIsCaller = " + false);
        // The field is assigned before the readiness check, so the Java-side caller flag is false
        // even when the native call below is skipped.
        mediaEngine.isCaller = false;
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_set_is_caller(false);
            AudioDeviceManager deviceManager = mediaEngine.audioDeviceManager;
            deviceManager.isCaller = false;
            deviceManager.callerSet = true;
            if (deviceManager.isCaller) {
                com.ralbevan.mobile.util.Logger.warn(AudioDeviceManager.TAG,
                    "As a caller, call changeSpeakerType() while waiting for peer to accept call");
                deviceManager.changeSpeakerType2();
            }
        }
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]:setIsGroupCall = " + true);
        if (mediaEngine.isReady()) {
            MediaServiceController controller = mediaEngine.controller;
            // groupCall is stored in the shared CallConfig singleton; the call-accepted block
            // below reads it back from there.
            CallConfig.getInstance().groupCall = true;
            controller.mediaProxy.yymedia_set_is_group_call(true);
            AudioDeviceManager deviceManager = mediaEngine.audioDeviceManager;
            com.ralbevan.mobile.util.Logger.info(AudioDeviceManager.TAG, "setIsGroupCall " + true);
            deviceManager.groupCall = true;
        }
        // 不带call通道
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]enable AudioVoipCall:" + false);
        // The engine runs without a VoIP call channel, matching the inline note above.
        mediaEngine.voipCallEnabled = false;
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_enable_voip_call(false);
        }
        // 设置接通状态
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]set call accepted:" + true);
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_set_call_accepted(true);
            boolean groupCall = CallConfig.getInstance().groupCall;
            if (mediaEngine.isCaller && !groupCall && !mediaEngine.voipCallEnabled) {
                com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaApi] sendCalleeAnswered");
                mediaEngine.controller.mediaProxy.yymedia_send_callee_answered();
            }
        }
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]enable CongAvoid:" + true);
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_enable_app_cong_avoid(true);
        }
        com.ralbevan.mobile.util.Logger.debug("YYMedia", "[YYMediaAPI]enableAnyFrame" + true);
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_enable_any_frame(true);
        }
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]enable CompactVoiceHeader:" + true);
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_enable_compact_voice_header(true);
        }
        com.ralbevan.mobile.util.Logger.debug("YYMedia", "[YYMedia]fixCompactHeader=" + true);
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_setFixCompactHeader(true);
        }
        // With a ready engine, AECM is first set from the speakerphone state. The speaker block
        // that follows then sets it to true whenever AudioParams.inst() is non-null, so the first
        // value lasts only when no AudioParams instance exists.
        boolean speakerphoneOn = am.isSpeakerphoneOn();
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]enableAEC:" + speakerphoneOn);
        if (mediaEngine.isReady()) {
            AudioProcessConfig.enableAecm(speakerphoneOn);
        }
        // Routes output to match the system speakerphone state: speakerType is 1 when speakerphone
        // is on and 0 otherwise. AudioParams is updated when present, the engine is switched to
        // speaker when speakerType is 1, and the device manager re-evaluates its speaker type even
        // when the engine context is null.
        if (mediaEngine.isReady()) {
            MediaServiceController controller = mediaEngine.controller;
            if (mediaEngine.context != null) {
                int speakerType = ((AudioManager) mediaEngine.context.getSystemService(Context.AUDIO_SERVICE))
                    .isSpeakerphoneOn() ? 1 : 0;
                AudioParams params = AudioParams.inst();
                if (params != null) {
                    params.changeSpeakerType(speakerType);
                    AudioProcessConfig.enableAecm(true);
                }
                controller.mediaProxy.yymedia_switch_to_speaker(speakerType == 1);
            }
            mediaEngine.audioDeviceManager.changeSpeakerType2();
        }
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]enable MultiFrame:" + true);
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_enable_multiframe_switch(true);
        }
        // Passes 10 as the engine's maximum player count.
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]setPlayerMaxCount=" + 10);
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_set_max_player_count(10);
        }
        // Passes the VAD pair 400 and 800 unchanged to the engine.
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]setVadConfig:" + 400 + "," + 800);
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_set_vad_config(400, 800);
        }
        // Pushes the current network type with a second argument of 5; reJoinChannel passes the
        // same 5 with a fixed type of 1.
        mediaEngine.updateNetworkState(NetUtils.getNetworkType(appContext), 5);
        // Country and operator are looked up unconditionally but sent only when the engine is
        // ready and its JNI proxy is non-null.
        String country = DeviceUtils.getCountryCode(appContext);
        com.ralbevan.mobile.util.Logger.debug("YYMedia", "[YYMediaAPI]setCountry");
        if (mediaEngine.isReady()) {
            MediaServiceController controller = mediaEngine.controller;
            if (controller.mediaProxy != null) {
                controller.mediaProxy.yymedia_set_country(country);
            }
        }
        String operator = DeviceUtils.getNetworkOperator3(appContext);
        com.ralbevan.mobile.util.Logger.debug("YYMedia", "[YYMediaAPI]setOperator");
        if (mediaEngine.isReady()) {
            MediaServiceController controller = mediaEngine.controller;
            if (controller.mediaProxy != null) {
                controller.mediaProxy.yymedia_set_operator(operator, 1);
            }
        }
        com.ralbevan.mobile.util.Logger.debug("YYMedia", "setSdkDataListener");
        // Registers this instance for the OnSdkDataListener callbacks implemented at the end of
        // the class.
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.setSdkDataListener(this);
        }
        com.ralbevan.mobile.util.Logger.debug("YYMedia", "[YYMediaAPI]setMediaReadyListener:" + this);
        // This object is stored as the media-ready listener, while the native proxy gets a
        // ServiceListener wrapping the controller.
        if (mediaEngine.isReady()) {
            mediaEngine.listenerHolder.mediaReadyListener = this;
            MediaServiceController controller = mediaEngine.controller;
            controller.mediaProxy.setMediaReadyListener(new ServiceListener(controller));
        }
        // Only a broadcaster starts capture during prepare; audience sessions start it later
        // through markClientRole, enableLocalAudio or startAudioCapture.
        if (sessionConfig.isBusy()) {
            mediaEngine.startRecorder();
        }

        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]startMedia");
        // Start sequence: load audio params, register the network watcher if present, attach a
        // memory sampler on the controller handler, choose stereo playback from the render manager
        // (true when none exists), apply the CallConfig peer-alive settings, initialise the
        // receive-port map, then start the engine.
        if (mediaEngine.isReady()) {
            MediaServiceController controller = mediaEngine.controller;
            AudioParams.inst().loadParams();
            if (controller.networkWatcher != null) {
                controller.networkWatcher.register();
            }
            // A new sampler replaces any previous one on each prepare.
            controller.memorySampler = new MemorySampler(controller.handler);
            if (AudioDeviceManager.getRenderManager() != null) {
                YYMediaJniProxy jniProxy = controller.mediaProxy;
                jniProxy.yymedia_set_use_stereo_player(AudioDeviceManager.getRenderManager().isStereo());
            } else {
                controller.mediaProxy.yymedia_set_use_stereo_player(true);
            }
            controller.mediaProxy.yymedia_enable_peer_alive_check(CallConfig.getInstance().peerAliveCheck,
                CallConfig.getInstance().peerAliveTimeout);
            controller.mediaProxy.initGlobalRecvUdpPortMap();
            controller.mediaProxy.yymedia_start();
        }

        // The speaker listeners are installed after yymedia_start. They feed setLocalSpeakerOn and
        // setSpeakerUids, which both end in notifySpeakerChange.
        YYMedia.OnLocalSpeakChangeListener localSpeakChangeListener = this::setLocalSpeakerOn;
        com.ralbevan.mobile.util.Logger.debug("YYMedia", "[YYMediaAPI]setLocalSpeakChangeListener:" + localSpeakChangeListener);
        mediaEngine.listenerHolder.localSpeakChangeListener = localSpeakChangeListener;
        YYMedia.OnSpeakerChangeListener speakerChangeListener = this::setSpeakerUids;
        com.ralbevan.mobile.util.Logger.debug("YYMedia", "[YYMediaAPI]setOnSpeakerChangeListener:" + speakerChangeListener);
        mediaEngine.listenerHolder.speakerChangeListener = speakerChangeListener;

        Logger.verbose(logTag, "AudioService prepare isBroadcaster -> " + sessionConfig.isBusy());
        AppMethodBeat.o(29241);
    }

    /**
     * Tears down the engine: leaves the side channel when an endpoint is set, stops statistics and
     * the recorder, stops the foreground service if bound, then disconnects, releases and unbinds.
     * The started flag is cleared whatever happens, so the next start takes the first-join path
     * again.
     */
    @Override public final void unPrepare() {
        AppMethodBeat.i(29242);
        // Unlike stop and stopPk, this leaves the side channel even when the endpoint timestamp is
        // 0.
        if (sessionConfig.endpoint != null) {
            mediaEngine.leavePkChannel(sessionConfig.endpoint.timestamp);
        }

        // If any step throws, the remaining steps are skipped and the catch block retries recorder
        // stop, disconnect, release and unbind in a second guarded attempt.
        try {
            com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]stopStatistics");
            if (mediaEngine.isReady()) {
                mediaEngine.controller.mediaProxy.yymedia_stop_statistics();
            }
            mediaEngine.stopRecorder();
            // Reports an error when the engine says it is bound but its serviceBound flag or
            // service reference disagrees.
            if (mediaEngine.isServiceBound()) {
                com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]stopServiceForeground");
                if (mediaEngine.serviceBound && mediaEngine.mediaService != null) {
                    mediaEngine.mediaService.stopForegroundService();
                } else {
                    com.ralbevan.mobile.util.Logger.error("YYMedia", "[yymedia-svc]service haven't been bound!");
                }
            }
            // Disconnect, release and unbind run in this order on both the normal and the fallback
            // path.
            mediaEngine.disconnect();
            mediaEngine.release();
            mediaEngine.unbindService();
        } catch (Exception e) {
            Logger.warn(logTag, "stopMediaForResident media failed", e);
            // Release service
            try {
                // A failure inside this retry is only logged; unPrepare itself never throws from
                // here.
                mediaEngine.stopRecorder();
                mediaEngine.disconnect();
                mediaEngine.release();
                mediaEngine.unbindService();
            } catch (Exception ex) {
                Logger.error(logTag, "release media failed", ex);
            }
        }
        // Reset after both paths. stop does not touch this flag.
        started = false;
        Logger.verbose(logTag, "AudioService unPrepare.");
        AppMethodBeat.o(29242);
    }

    /**
     * Returns true straight away when the engine reports a bound service; otherwise returns what
     * YYMedia.bindService reports. The log printer is set only on the second path.
     */
    @Override public final boolean bindService() {
        AppMethodBeat.i(29243);
        Logger.info(logTag, "AudioService bindService.");
        // already bound service?
        if (mediaEngine.isServiceBound()) {
            AppMethodBeat.o(29243);
            return true;
        }
        // The bind callback only logs, so callers must not assume the service is usable as soon as
        // this returns.
        boolean useExistingMediaSvr = mediaEngine.bindService(() -> onMediaServiceBound());
        // 设置媒体引擎日志打印器
        mediaEngine.setLogPrinter(LogPrinter.getInstance());
        AppMethodBeat.o(29243);
        return useExistingMediaSvr;
    }

    private static void onMediaServiceBound() {
        AppMethodBeat.i(29291);
        Logger.info(logTag, "AudioService bindService onMediaServiceBound.");
        AppMethodBeat.o(29291);
    }

    /**
     * The first successful call does a full join; every later call, including calls after stop,
     * does a rejoin until unPrepare clears the flag. A failed first join leaves started false, so
     * the next call tries a full join again.
     */
    @Override public final boolean start(ChannelJoinInfo joinInfo) {
        AppMethodBeat.i(29244);
        boolean result;
        if (!started) {
            result = startFirstJoin(joinInfo);
            // A rejoin result never changes started, so only startFirstJoin and unPrepare decide
            // which path is taken.
            started = result;
        } else {
            result = reJoinChannel(joinInfo);
        }
        Logger.info(logTag, "AudioService start -> " + started);
        AppMethodBeat.o(29244);
        return result;
    }

    /**
     * Joins the side channel described by the callback's sid, uid and msInfo. Before that it
     * reapplies the stored player mute setting, so the player follows the last
     * enableLocalAudioPlayer choice.
     */
    @Override
    public final void startPk(LbsCallback lbsCallback) {
        AppMethodBeat.i(29245);
        Logger.info(logTag,
            "AudioService startPk sid-> " + lbsCallback.sid + ", uid -> " + lbsCallback.uid);
        enableLocalAudioPlayer(localPlayerEnabled);
        // The client version, a null extra argument and 0 are passed here unchanged, and the media
        // proxy list is converted with the same helper that start uses.
        mediaEngine.joinPkChannel(lbsCallback.sid, lbsCallback.uid,
            lbsCallback.msInfo.timestamp, lbsCallback.msInfo.cookie, 220090707, EntityTransverter.toIpInfoList(
                lbsCallback.msInfo.mediaProxyInfo), null, 0);
        AppMethodBeat.o(29245);
    }

    /**
     * 启动开始连接[开始通话]
     */
    private boolean startFirstJoin(ChannelJoinInfo joinInfo) {
        // Any exception, such as a null msInfo, is caught and turned into false, which keeps
        // started false in start.
        AppMethodBeat.i(29246);
        SdkJoinChannelRes msInfo = joinInfo.msInfo;
        try {
            Logger.info(logTag, "AudioService prepare info " + joinInfo.toString());
            long uid = msInfo.uid;
            long sid = joinInfo.sid;
            byte[] cookie = msInfo.cookie;
            int timestamp = msInfo.timestamp;
            byte[] userCookie = joinInfo.userCookie;
            com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]prepare:" + uid + "," + sid);
            // The login record is filled from the join response (uid, cookie, timestamp) and join
            // info (sid, user cookie). appId and clientIp are left at 0, and a fresh LoginInfo
            // replaces any previous one.
            if (mediaEngine.isReady()) {
                MediaServiceController controller = mediaEngine.controller;
                // The network type is narrowed to a byte to fit LoginInfo.netType.
                byte networkType = (byte) NetUtils.getNetworkType(mediaEngine.context);
                controller.loginInfo = new LoginInfo();
                controller.loginInfo.uid = uid;
                controller.loginInfo.sid = sid;
                controller.loginInfo.appId = 0;
                controller.loginInfo.clientIp = 0L;
                controller.loginInfo.cookie = cookie;
                controller.loginInfo.timestamp = timestamp;
                controller.loginInfo.clientVersion = 220090707;
                controller.loginInfo.netType = networkType;
                controller.loginInfo.extraInfo = userCookie;
            }

            // Server list kind 305 is used for the initial join; onRegetChannelRes passes 301 for
            // a refreshed list.
            List<MediaServerAddr> msList = EntityTransverter.toIpInfoList(msInfo.mediaProxyInfo);
            mediaEngine.setMediaServerList(305, msList, joinInfo.sid, 0);

            // Audience mode is set only for the multi-conference app type; there it is on for a
            // non-busy session and off for a busy one.
            if (sessionConfig.isReady()) {
                mediaEngine.setAudienceMode(!sessionConfig.isBusy());
            }

            com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]connect");
            if (mediaEngine.isReady()) {
                AudioDeviceManager deviceManager = mediaEngine.audioDeviceManager;
                // The device monitor thread and its Bluetooth controller are created once per
                // device manager; a later first join after unPrepare reuses them if they remain
                // set.
                if (deviceManager.monitorThread == null) {
                    deviceManager.monitorThread = deviceManager.new DeviceMonitorThread();
                    AudioDeviceManager.DeviceMonitorThread thread = deviceManager.monitorThread;
                    if (deviceManager.bluetoothSco == null) {
                        deviceManager.bluetoothSco = new BluetoothController(deviceManager.context, thread);
                    }
                    // A failure to start the monitor thread is swallowed so the connect below
                    // still runs.
                    try {
                        thread.start();
                    } catch (Exception ignored) {
                        // 线程启动失败时忽略
                    }
                }
                // The stopped flag is cleared before yymedia_connect, and connect progress arrives
                // later through onMediaStatus.
                MediaServiceController controller = mediaEngine.controller;
                controller.stopped = false;
                controller.mediaProxy.yymedia_connect();
            }

            Logger.info(logTag, "AudioService firstJoin msInfo=" + msInfo);
            return true;
        } catch (Exception e) {
            // Returns false after logging; no state set earlier in the try, such as the login
            // record or server list, is rolled back.
            Logger.info(logTag, "AudioService Exception" + e.toString());
            return false;
        } finally {
            AppMethodBeat.o(29246);
        }
    }

    /**
     * 取新的MS再次登录
     */
    private boolean reJoinChannel(ChannelJoinInfo joinInfo) {
        // Sends yymedia_join_channel with a new media server list and the user cookie, reusing the
        // existing login. It returns true even when the engine is not ready and nothing is sent;
        // only an exception returns false.
        AppMethodBeat.i(29247);
        long sid = joinInfo.sid;
        byte[] userCookie = joinInfo.userCookie;
        SdkJoinChannelRes msInfo = joinInfo.msInfo;
        try {
            List<MediaServerAddr> msList = EntityTransverter.toIpInfoList(msInfo.mediaProxyInfo);
            // Network type is fixed at 1 on rejoin, rather than read from the device as prepare
            // does.
            mediaEngine.updateNetworkState(1, 5);
            int timestamp = msInfo.timestamp;
            com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI] markJoinChannel");
            if (mediaEngine.isReady()) {
                MediaServiceController controller = mediaEngine.controller;
                // The server list becomes parallel arrays indexed the same way. For two servers,
                // ips has length 2, and tcpPorts[1] and udpPorts[1] hold the second server's ports
                // as short arrays.
                int[] ips = new int[msList.size()];
                short[][] tcpPorts = new short[msList.size()][];
                short[][] udpPorts = new short[msList.size()][];
                int index = 0;
                for (MediaServerAddr addr : msList) {
                    ips[index] = addr.ip;
                    tcpPorts[index] = com.ralbevan.mobile.core.common.DeviceUtils.toShortArray(addr.tcpPorts);
                    udpPorts[index] = com.ralbevan.mobile.core.common.DeviceUtils.toShortArray(addr.udpPorts);
                    index++;
                }
                // The zero arguments are passed as fixed values, and the timestamp comes from the
                // new join response.
                controller.mediaProxy.yymedia_join_channel(sid, 0, 0L, timestamp, ips, tcpPorts, udpPorts,
                    userCookie, 0);
            }
            Logger.info(logTag, "AudioService reJoin msInfo=" + msInfo);
            return true;
        } catch (Exception e) {
            // Logged as a warning; start returns this false without changing started.
            Logger.warn(logTag, "AudioService reJoin failed", e);
            return false;
        } finally {
            AppMethodBeat.o(29247);
        }
    }

    /**
     * Does nothing unless a first join has succeeded. It leaves the side channel when one has a
     * non-zero timestamp, then leaves the main channel and resets player preference and connection
     * state.
     */
    @Override
    public final void stop() {
        AppMethodBeat.i(29248);
        Logger.info(logTag, "AudioService stop mStarted -> " + started);
        if (!started) {
            AppMethodBeat.o(29248);
            return;
        }

        // Leave channel
        final EndpointInfo ep = sessionConfig.endpoint;
        // A timestamp of 0 is treated as no side channel to leave.
        if (ep != null && ep.timestamp != 0) {
            mediaEngine.leavePkChannel(ep.timestamp);
        }
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI] markLeaveChannel");
        // Leaving is a native call only; the engine stays connected and bound until unPrepare.
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_leave_channel();
        }
        // 初始值播放
        localPlayerEnabled = true;
        // connectState goes back to 0 without notifying listeners or the channel manager, and
        // localPlayerEnabled is reset without calling mutePlayer. The engine's current mute holds
        // until enableLocalAudioPlayer is called again.
        connectState = 0;
        AppMethodBeat.o(29248);
    }

    /**
     * Same guard as stop: leaves the side channel only when an endpoint exists with a non-zero
     * timestamp.
     */
    @Override
    public final void stopPk() {
        AppMethodBeat.i(29249);
        // Leave pk channel
        if (sessionConfig.endpoint != null && sessionConfig.endpoint.timestamp != 0) {
            Logger.info(logTag, "AudioService stopPk sid -> " + sessionConfig.endpoint.timestamp);
            mediaEngine.leavePkChannel(sessionConfig.endpoint.timestamp);
        }
        AppMethodBeat.o(29249);
    }

    /**
     * Null listeners are ignored, and adding the same listener twice keeps one entry because the
     * store is a set.
     */
    @Override
    public final void addConnectStateListener(ConnectStateListener listener) {
        AppMethodBeat.i(29250);
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
        AppMethodBeat.o(29250);
    }


    /**
     * Returns a new, empty map on every call.
     */
    @Override
    public final Map<Integer, Long> getPhoneStatus() {
        AppMethodBeat.i(29251);
        Map<Integer, Long> phoneStatusMap = new HashMap<>();
        AppMethodBeat.o(29251);
        return phoneStatusMap;
    }

    /**
     * Engine callback without a parameter; handling is posted to the media handler so connectState
     * changes always happen on that thread.
     */
    @Override
    public final void onMediaStatus(int status) {
        AppMethodBeat.i(29252);
        HandlerThreads.getMediaHandler().post(() -> onStatusChange(status));
        AppMethodBeat.o(29252);
    }

    /**
     * Runs on the media handler thread and passes 0 as the parameter.
     */
    private void onStatusChange(int status) {
        AppMethodBeat.i(29290);
        Logger.info(logTag, "AudioService onStatusChange -> status(" + status + ")");
        handleMediaConnectStatus(status, 0L);
        AppMethodBeat.o(29290);
    }

    /**
     * Same as the single-argument overload, but carries the engine's parameter through to
     * handleMediaConnectStatus.
     */
    @Override
    public final void onMediaStatus(int status, long param) {
        AppMethodBeat.i(29253);
        HandlerThreads.getMediaHandler().post(() -> onStatusChangeWithParam(status, param));
        AppMethodBeat.o(29253);
    }

    private void onStatusChangeWithParam(int status, long param) {
        AppMethodBeat.i(29289);
        Logger.info(logTag, "AudioService onStatusChange -> status(" + status + ") param(" + param + ")");
        handleMediaConnectStatus(status, param);
        AppMethodBeat.o(29289);
    }

    /**
     * Array-carrying status callback, also posted to the media handler, handled by
     * dispatchVideoStatus.
     */
    @Override
    public final void onMediaStatus(int status, long[] array) {
        AppMethodBeat.i(29254);
        HandlerThreads.getMediaHandler().post(() -> dispatchVideoStatus(status, array));
        AppMethodBeat.o(29254);
    }

    /**
     * Routes five array-carrying statuses: 1004, 1006 and 1007 go to the mic connector (with 2 as
     * the second argument), and 1005 and 1008 go to the channel manager's user-list result and
     * timeout. Any other code is ignored.
     */
    private void dispatchVideoStatus(int status, long[] array) {
        AppMethodBeat.i(29288);
        switch (status) {
            case 1004:
                Logger.info(logTag, "OnVideoStatusListener [OP_MEDIA_MIC_INFO_UPDATE] -> "
                    + StatusFormatter.formatStatusArray(status, array));
                avContext.getUserMicConnector().onMicStatusUpdate(array, 2);
                break;
            case 1005:
                Logger.info(logTag, "OnVideoStatusListener [OP_MEDIA_ROOM_USER_LIST] -> "
                    + StatusFormatter.formatStatusArray(status, array));
                avContext.getChannelManager().onQueryChannelUserListResult(array);
                break;
            case 1006:
                Logger.info(logTag, "OnVideoStatusListener [OP_MEDIA_ENABLE_MIC_RES] -> "
                    + StatusFormatter.formatStatusArray(status, array));
                avContext.getUserMicConnector().onSendClientRoleResult(array, 2);
                break;
            case 1007:
                Logger.info(logTag, "OnVideoStatusListener [OP_MEDIA_ENABLE_MIC_FAILED] -> "
                    + StatusFormatter.formatStatusArray(status, array));
                avContext.getUserMicConnector().onSendClientRoleTimeout(array, 2);
                break;
            case 1008:
                Logger.info(logTag, "OnVideoStatusListener [OP_MEDIA_GET_ROOM_USER_LIST_FAILED] -> "
                    + StatusFormatter.formatStatusArray(status, array));
                avContext.getChannelManager().onQueryChannelUserListTimeout(array);
            default:
                break;
        }
        AppMethodBeat.o(29288);
    }

    /**
     * 媒体SDK回调状态信息
     *
     * @param state       状态值
     * @param wParam 参数
     */
    private void handleMediaConnectStatus(int state, long wParam) {
        // Keeps the connection state machine and forwards the remaining status codes to callbacks.
        // Only 901, 903 and 904 change connectState and notify listeners; the other listed codes
        // log or call back, and unknown codes only produce the entry log line. Any exception from
        // a callback is caught and logged, so the handler thread keeps running.
        AppMethodBeat.i(29255);
        Logger.info(logTag, "handleMediaConnectStatus state:" + state + " param: " + wParam);
        // Stays false unless a state-changing code moves connectState to 2.
        boolean bConnectState = false;
        try {
            boolean bValidState = true;
            // Transitions: 901 sets 2 and marks the live stat as connected; 904 sets 4; 903 sets 3
            // when the state was 2 or 4 and 1 otherwise. For example, 0 then 903 gives 1, and 901
            // then 903 gives 3.
            switch (state) {
                case 904:
                    connectState = 4;
                    break;
                case 903:
                    if (this.connectState == 2
                        || this.connectState == 4) {
                        this.connectState = 3;
                    } else {
                        this.connectState = 1;
                    }
                    break;
                case 901:
                    this.connectState = 2;
                    avContext.getStatisticsManager().getLiveStatOperate().markConnected();
                    break;
                default:
                    bValidState = false;
                    break;
            }
            // The channel manager gets the new state with 0 as the second argument, then listeners
            // get true only for state 2. States 1, 3 and 4 are all reported as not connected.
            if (bValidState) {
                avContext.getChannelManager().onConnectionStateChanged(connectState, 0);

                bConnectState = connectState == 2;
                notifyConnectStateChanged(bConnectState);
            } else if (909 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [MEDIA_PEER_CONNECTED] -> " + wParam);
                avContext.getChannelManager().onConnectionStateChanged(connectState, 0);
            } else if (920 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [MEDIA_REGET_MS_LIST] -> " + wParam);
                avContext.getChannelManager().regetChannelReq(sessionConfig.userId, sessionConfig.startTime);
            } else if (910 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [MEDIA_PEER_NOT_ALIVE] -> " + wParam);
            } else if (911 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [MEDIA_PEER_BECOME_ALIVE] -> " + wParam);
            } else if (912 == state) {
                // 912 and 931 become engine errors; 919 is reported as audio record start.
                Logger.info(logTag, "OnMediaSDKStatusListener [MEDIA_RECORDER_DEVICE_ERROR] -> " + wParam);
                avContext.getAVEngineCallback().onError(AVEngineConstant.ErrorCode.ERR_MEDIA_RECORDER_DEVICE);
            } else if (931 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [MEDIA_AUDIO_RECORD_INITFAILED] -> " + wParam);
                avContext.getAVEngineCallback().onError(AVEngineConstant.ErrorCode.ERR_MEDIA_AUDIO_RECORD_INIT);
            } else if (919 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [MEDIA_AUDIO_RECORD_STARTED] -> " + wParam);
                avContext.getAVEngineCallback().onAudioRecordStart();
            } else if (922 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [MEDIA_FIRST_FRAME_PLAYED] [uid]-> " + wParam);
                // For 922, 923 and 924 the parameter is passed as a uid along with the time
                // elapsed since the channel join.
                avContext.getAVEngineCallback().onFirstRemoteAudioFrame(wParam,
                    avContext.getStatisticsManager().getElapsedTsFromJoinChannel());
            } else if (923 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [MEDIA_FIRST_FRAME_ARRIVED] [uid]-> " + wParam);
                avContext.getAVEngineCallback().onFirstRemoteAudioDecoded(wParam,
                    avContext.getStatisticsManager().getElapsedTsFromJoinChannel());
            } else if (924 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [MEDIA_FIRST_PACKET_SENDED] [uid]-> " + wParam);
                avContext.getAVEngineCallback().onFirstLocalAudioPkgSend(wParam,
                    avContext.getStatisticsManager().getElapsedTsFromJoinChannel());
            } else if (1001 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [OP_SUCCESS_MS_IP_REPORT] -> " + wParam);
            } else if (1002 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [OP_FAIL_MS_IP_REPORT] -> " + wParam);
            } else if (1003 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [OP_MEDIA_AUDIO_FLAG_REPORT] -> " + wParam);
            } else if (927 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [AUDIO_PROCESS_DONE] -> " + wParam);
            } else if (928 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [CONNECT_ERROR] -> " + wParam);
            } else if (926 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [MEDIA_USER_REACTIVE] -> " + wParam);
            } else if (925 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [MEDIA_USER_INACTIVE] -> " + wParam);
            } else if (913 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [MEDIA_FIRST_VOICE_RECEIVED] -> " + wParam);
                avContext.getAVEngineCallback().onFirstRemoteAudioPkgReceived(wParam);
            } else if (1009 == state) {
                Logger.info(logTag, "OnMediaSDKStatusListener [OP_MEDIA_KICKED] -> " + wParam);
                // The long parameter is narrowed to int for the kick callback.
                avContext.getAVEngineCallback().onKicked((int) wParam);
            }

        } catch (Exception e) {
            Logger.warn(logTag, "handle media status failed", e);
        }
        AppMethodBeat.o(29255);
    }

    /**
     * Switches the engine between broadcaster and audience settings. ROLE_BROADCAST unmutes the
     * mic, uses the interactive player role, starts capture and leaves audience mode; any other
     * value does the reverse. The stored player mute choice is reapplied in both cases.
     */
    @Override
    public final void markClientRole(int clientRole) {
        AppMethodBeat.i(29256);
        Logger.info(logTag, "AudioService markClientRole role -> " + clientRole
            + ", ms connect state: " + this.connectState);

        // Only exactly ROLE_BROADCAST counts as broadcasting; every other value takes the audience
        // branch.
        if (clientRole == AVEngineConstant.ClientRole.ROLE_BROADCAST) {
            mediaEngine.setIsBroadcaster(true);
            mediaEngine.setMicMute(false);
            enableLocalAudioPlayer(localPlayerEnabled);
            mediaEngine.setPlayerRole(PlayerRole.UserInteractive);
            mediaEngine.startRecorder();
            mediaEngine.setAudienceMode(false);
        } else {
            // Mic mute and recorder stop both happen here, so an audience user sends no audio even
            // if capture was started earlier.
            mediaEngine.setIsBroadcaster(false);
            mediaEngine.setMicMute(true);
            enableLocalAudioPlayer(localPlayerEnabled);
            mediaEngine.setPlayerRole(PlayerRole.User);
            mediaEngine.stopRecorder();
            mediaEngine.setAudienceMode(true);
        }
        AppMethodBeat.o(29256);
    }

    /**
     * Passes the sid, enable flag and mic index straight to the engine; results arrive as status
     * 1006 or 1007 through dispatchVideoStatus.
     */
    @Override
    public final void enableMic(long sid, boolean mic, int index) {
        AppMethodBeat.i(29257);
        Logger.info(logTag, "enableMic: " + sid + ",enable: " + mic + ",micNum: " + index);
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]enableMic:sid=" + sid + " enable=" + mic + " micNum=" + index);
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_enable_mic(sid, mic, index);
        }
        AppMethodBeat.o(29257);
    }

    /**
     * Requests one page of the user list by sequence number; results arrive as status 1005, and
     * failures as 1008.
     */
    @Override
    public final void queryChannelUserList(long sid, int reqSeq) {

        AppMethodBeat.i(29258);
        Logger.info(logTag, "queryChannelUserList: " + sid + ",pageIdx: " + reqSeq);
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]getRoomUserList:sid=" + sid + " batchSeq=" + reqSeq);
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_get_room_user_list(sid, reqSeq);
        }
        AppMethodBeat.o(29258);
    }

    /**
     * Returns the last value written by handleMediaConnectStatus or stop, read without locking.
     */
    @Override
    public final int getConnectState() {
        return connectState;
    }

    /**
     * Audience mode is reset from sessionConfig.isBusy() before the seat list is sent, whether or
     * not the engine is ready.
     */
    @Override
    public final void setSeatUids(long[] uids) {
        AppMethodBeat.i(29259);
        Logger.info(logTag, "AudioService setSeatUids uids -> " + (uids == null ? 0 : uids.length));
        mediaEngine.setAudienceMode(!sessionConfig.isBusy());
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]setOnSeatList");
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_set_seat_uids(uids);
        }
        AppMethodBeat.o(29259);
    }

    /**
     * Answer to the request made on status 920: installs the refreshed server list as kind 301 for
     * the given sid.
     */
    @Override
    public final void onRegetChannelRes(long sid, List<IpInfo> msIp) {
        AppMethodBeat.i(29260);
        Logger.info(logTag, "AudioService onRegetChannelRes sid -> " + sid + ", size -> " + (msIp != null ? msIp.size() : 0));
        mediaEngine.setMediaServerList(301,
            EntityTransverter.toIpInfoList(msIp), sid, 0);
        AppMethodBeat.o(29260);
    }

    /**
     * Forwarded only when the engine is ready; nothing is stored for a later prepare.
     */
    @Override
    public final void setAppId(int appId) {
        AppMethodBeat.i(29261);
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_set_app_id(appId);
        }
        AppMethodBeat.o(29261);
    }

    /**
     * Starts mixing a file with music id 0. Audio is mixed into the sent stream only when
     * isRecordLooping is false. A cycle of 0 leaves the loop count unset and only logs a warning;
     * any other value, including negative ones, is passed to the engine.
     */
    @Override
    public final void startAudioMixing(String filePath, boolean isRecordLooping, boolean replace, int cycle) {
        AppMethodBeat.i(29262);
        // Inverted flag: isRecordLooping true gives mixAndSend false, and false gives true.
        boolean mixAndSend = !isRecordLooping;
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]startKaraoke musicID=0 mixAndSend=" + mixAndSend);
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_start_karaoke(filePath, 0, mixAndSend);
        }
        if (cycle != 0) {
            com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]setKaraokeLoopcount");
            if (mediaEngine.isReady()) {
                mediaEngine.controller.mediaProxy.yymedia_set_karaoke_loopcount(cycle);
            }
        } else {
            Logger.warn(logTag, "AudioService startAudioMixing cycle num may error: " + cycle + " use default 1");
        }
        AppMethodBeat.o(29262);
    }

    /**
     * Stop, pause and resume each forward one native call and do nothing when the engine is not
     * ready.
     */
    @Override
    public final void stopAudioMixing() {
        AppMethodBeat.i(29263);
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]stopKaraoke");
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_stop_karaoke();
        }
        AppMethodBeat.o(29263);
    }

    @Override
    public final void pauseAudioMixing() {
        AppMethodBeat.i(29264);
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]pauseKaraoke");
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_pause_karaoke();
        }
        AppMethodBeat.o(29264);
    }

    @Override
    public final void resumeAudioMixing() {
        AppMethodBeat.i(29265);
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]resumeKaraoke");
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_resume_karaoke();
        }
        AppMethodBeat.o(29265);
    }

    /**
     * The three volume setters pass values unchanged, with no range checks here.
     */
    @Override
    public final void adjustAudioMixingVolume(int volume) {
        AppMethodBeat.i(29266);
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]setKaraokeVolume");
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_set_karaoke_volume(volume);
        }
        AppMethodBeat.o(29266);
    }

    @Override
    public final void adjustAudioMixingPlayoutVolume(int volume) {
        AppMethodBeat.i(29267);
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]setKaraokePlayoutVolume");
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_set_karaoke_playout_volume(volume);
        }
        AppMethodBeat.o(29267);
    }

    @Override
    public final void adjustAudioMixingPublishVolume(int volume) {
        AppMethodBeat.i(29268);
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]setKaraokeMixsendVolume");
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_set_karaoke_mixsend_volume(volume);
        }
        AppMethodBeat.o(29268);
    }

    /**
     * Returns -1 when the engine is not ready, unlike the duration and position getters below,
     * which return 0.
     */
    @Override
    public final int getAudioMixingPlayoutVolume() {
        AppMethodBeat.i(29269);
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]getKaraokePlayoutVolume");
        if (mediaEngine.isReady()) {
            int result = mediaEngine.controller.mediaProxy.yymedia_get_karaoke_playout_volume();
            AppMethodBeat.o(29269);
            return result;
        }
        AppMethodBeat.o(29269);
        return -1;
    }

    /**
     * Returns 0 when the engine is not ready, which callers cannot tell apart from a zero-length
     * file.
     */
    @Override
    public final int getAudioMixingDuration() {
        AppMethodBeat.i(29270);
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]getKaraokeFileDuration");
        if (mediaEngine.isReady()) {
            int result = mediaEngine.controller.mediaProxy.yymedia_get_karaoke_file_duration();
            AppMethodBeat.o(29270);
            return result;
        }
        AppMethodBeat.o(29270);
        return 0;
    }

    @Override
    public final int getAudioMixingCurrentPosition() {
        AppMethodBeat.i(29271);
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]getKaraokeCurrentPlayPosition");
        if (mediaEngine.isReady()) {
            int result = mediaEngine.controller.mediaProxy.yymedia_get_karaoke_current_play_position();
            AppMethodBeat.o(29271);
            return result;
        }
        AppMethodBeat.o(29271);
        return 0;
    }

    /**
     * Returns the engine's result, or 0 when the engine is not ready.
     */
    @Override
    public final int setAudioMixingPosition(int position) {
        AppMethodBeat.i(29272);
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]setKaraokeCurrentPlayPosition: " + position);
        if (mediaEngine.isReady()) {
            int result = mediaEngine.controller.mediaProxy.yymedia_set_karaoke_current_play_position(position);
            AppMethodBeat.o(29272);
            return result;
        }
        AppMethodBeat.o(29272);
        return 0;
    }

    /**
     * Static check that also passes whether the session uses the multi-conference app type.
     */
    @Override
    public final int checkAudioCompatibility(int locale, int remote) {
        AppMethodBeat.i(29273);
        int result = YYMedia.checkAudioCompatibility(
            locale, remote, sessionConfig.isReady());
        AppMethodBeat.o(29273);
        return result;
    }

    /**
     * Stored on the device manager only when the engine is ready; otherwise the request is
     * dropped.
     */
    @Override
    public final void setUseCallMode(boolean enabled) {
        AppMethodBeat.i(29274);
        com.ralbevan.mobile.util.Logger.debug("YYMedia", "setIsUseCallMode");
        if (mediaEngine.isReady()) {
            mediaEngine.audioDeviceManager.forceCommMode = enabled;
        }
        AppMethodBeat.o(29274);
    }

    /**
     * Clamps the UI value to 0..400, divides by 8 with integer division and subtracts 10. For
     * example, 0 gives -10, 200 gives 15, 400 gives 40, 7 gives -10 and 500 is clamped to 40.
     */
    @Override
    public final void setMicVolume(int volume) {
        AppMethodBeat.i(29275);
        // 界面传过来的是0到400，而底层只支持-10到40的音量，因此转换为如下
        int normalizedVolume = (Math.min(400, Math.max(0, volume)) / 8) - 10;
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]setMicVolume");
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_set_mic_volume(normalizedVolume);
        }
        AppMethodBeat.o(29275);
    }

    /**
     * Starts or stops capture directly, without changing mic mute, player role or broadcaster
     * flag.
     */
    @Override
    public final void enableLocalAudio(boolean enable) {
        AppMethodBeat.i(29276);
        Logger.info(logTag, "AudioService enableLocalAudio enabled -> " + enable);
        if (enable) {
            mediaEngine.startRecorder();
        } else {
            mediaEngine.stopRecorder();
        }
        AppMethodBeat.o(29276);
    }

    /**
     * Mutes only the mic; capture keeps running.
     */
    @Override
    public final void muteLocalAudioStream(boolean mute) {
        AppMethodBeat.i(29277);
        Logger.info(logTag, "AudioService muteLocalAudioStream muted -> " + mute);
        mediaEngine.setMicMute(mute);
        AppMethodBeat.o(29277);
    }

    /**
     * Applies to current remote streams; the default for later streams is set by
     * setDefaultMuteAllRemoteAudioStreams.
     */
    @Override
    public final void muteAllRemoteAudioStreams(boolean mute) {
        AppMethodBeat.i(29278);
        Logger.info(logTag, "AudioService muteAllRemoteAudioStreams muted -> " + mute);
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]muteAllRemoteAudioStreams:muted=" + mute);
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_mute_all_remote_audio_streams(mute);
        }
        AppMethodBeat.o(29278);
    }

    @Override
    public final void muteRemoteAudioStream(long uid, boolean shouldMute) {
        AppMethodBeat.i(29279);
        Logger.info(logTag, "AudioService muteRemoteAudioStream uid -> " + uid + ", muted -> " + shouldMute);
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]muteRemoteAudioStream:uid=" + uid + " muted=" + shouldMute);
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_mute_remote_audio_stream(uid, shouldMute);
        }
        AppMethodBeat.o(29279);
    }

    @Override
    public final void setDefaultMuteAllRemoteAudioStreams(boolean mute) {
        AppMethodBeat.i(29280);
        Logger.info(logTag, "AudioService setDefaultMuteAllRemoteAudioStreams muted -> " + mute);
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]setDefaultMuteAllRemoteAudioStreams:muted" + mute);
        if (mediaEngine.isReady()) {
            mediaEngine.controller.mediaProxy.yymedia_set_default_mute_all_remote_audio_streams(mute);
        }
        AppMethodBeat.o(29280);
    }

    /**
     * The stored value is what prepare, startPk and markClientRole reapply, so a choice made here
     * outlives role changes until stop resets it to true.
     */
    @Override
    public final void enableLocalAudioPlayer(boolean enabled) {
        AppMethodBeat.i(29281);
        Logger.info(logTag, "enableLocalAudioPlayer -> " + enabled);
        // Stored even if mutePlayer fails, because the assignment comes first.
        localPlayerEnabled = enabled;
        mediaEngine.mutePlayer(!localPlayerEnabled);
        AppMethodBeat.o(29281);
    }

    /**
     * Returns 0 after recording the request on the device manager, or -1 when the engine is not
     * ready or no manager instance exists.
     */
    @Override
    public final int setDefaultAudioRouteToSpeakerphone(boolean enabled) {
        AppMethodBeat.i(29282);
        com.ralbevan.mobile.util.Logger.debug("YYMedia", "setDefaultAudioRoutetoSpeakerphone " + enabled);
        if (mediaEngine.isReady() && AudioDeviceManager.getInstance() != null) {
            AudioDeviceManager.getInstance().speakerphoneRequested = enabled;
            AppMethodBeat.o(29282);
            return 0;
        }
        AppMethodBeat.o(29282);
        return -1;
    }

    /**
     * Replaces all stored pairs. The new values reach the engine only on the next prepare. A null
     * map throws from putAll after clear, leaving the store empty.
     */
    @Override
    public final void setMediaConfigs(Map<Integer, Integer> configs) {
        AppMethodBeat.i(29283);
        // Locked on the map so a replace cannot interleave with applyMediaConfigs building its
        // arrays.
        synchronized (mediaConfigs) {
            mediaConfigs.clear();
            mediaConfigs.putAll(configs);
        }
        AppMethodBeat.o(29283);
    }

    /**
     * YYMediaSdk配置项
     */
    private void applyMediaConfigs() {
        // Copies the stored pairs into parallel key and value arrays and sends them both as engine
        // configs and as call config. An empty store sends nothing.
        AppMethodBeat.i(29240);
        synchronized (mediaConfigs) {
            // Arrays are sized once under the lock, so the size cannot change while they are
            // filled.
            if (mediaConfigs.size() > 0) {
                int[] keys = new int[mediaConfigs.size()];
                int[] values = new int[mediaConfigs.size()];
                int j = 0;
                // Keys follow HashMap iteration order, with each value at the same index. For
                // example, {1=5, 2=7} gives keys [1, 2] and values [5, 7]. A null value would fail
                // on unboxing.
                for (Integer key : mediaConfigs.keySet()) {
                    keys[j] = key;
                    values[j] = mediaConfigs.get(key);
                    ++j;
                }
                //keys:配置key，values:配置value
                if (mediaEngine.isReady()) {
                    // Skipped when the engine is not ready, so the stored pairs wait for a later
                    // prepare.
                    MediaServiceController controller = mediaEngine.controller;
                    controller.mediaProxy.yymedia_set_configs(keys, values);
                    controller.mediaProxy.setCallConfig(keys, values);
                }
            }
        }
        AppMethodBeat.o(29240);
    }

    /**
     * Capture start and stop match enableLocalAudio(true) and enableLocalAudio(false) without the
     * log line.
     */
    @Override
    public final void startAudioCapture() {
        AppMethodBeat.i(29284);
        this.mediaEngine.startRecorder();
        AppMethodBeat.o(29284);
    }

    @Override
    public final void stopAudioCapture() {
        AppMethodBeat.i(29285);
        this.mediaEngine.stopRecorder();
        AppMethodBeat.o(29285);
    }

    /**
     * Calls listeners outside the lock, so a listener may add listeners during the callback
     * without blocking or hitting a concurrent modification.
     */
    private void notifyConnectStateChanged(boolean isConnected) {
        AppMethodBeat.i(29287);
        Set<ConnectStateListener> snapshot;
        synchronized (listeners) {
            snapshot = new HashSet<>(listeners);
        }
        // Listeners run on the caller's thread, which is the media handler when the call comes
        // from handleMediaConnectStatus, and in no fixed order.
        for (ConnectStateListener listener : snapshot) {
            listener.onConnectStateChanged(isConnected);
        }
        AppMethodBeat.o(29287);
    }

    // Local Users Speaker
    private boolean localSpeakerOn = false;
    /**
     * The local flag and the remote uid set are updated by the engine's speaker listeners
     * installed in prepare and combined by notifySpeakerChange. Neither field is synchronized.
     */
    private Set<Long> speakerUids = new HashSet<>();

    /**
     * Any non-zero value means the local user is speaking.
     */
    private void setLocalSpeakerOn(int speak) {
        AppMethodBeat.i(29293);
        this.localSpeakerOn = speak != 0;
        notifySpeakerChange();
        AppMethodBeat.o(29293);
    }

    /**
     * Keeps only the first normalSpeakerCount entries, so speakers must have at least that many
     * elements. Duplicate uids collapse, making the reported count smaller than
     * normalSpeakerCount.
     */
    private void setSpeakerUids(long[] speakers, int normalSpeakerCount) {
        AppMethodBeat.i(29292);
        this.speakerUids.clear();
        for (int sp = 0; sp < normalSpeakerCount; ++sp) {
            this.speakerUids.add(speakers[sp]);
        }
        notifySpeakerChange();
        AppMethodBeat.o(29292);
    }

    /**
     * Reports null when nobody is speaking; otherwise reports an array with the local entry first,
     * followed by remote uids in set iteration order.
     */
    private void notifySpeakerChange() {
        AppMethodBeat.i(29239);
        int size = this.speakerUids.size();
        size += this.localSpeakerOn ? 1 : 0;
        // For example, no local speech and an empty set gives size 0 and a null callback, while
        // local speech plus uids 7 and 9 gives an array of 3.
        if (size <= 0) {
            avContext.getAVEngineCallback().onSpeakerChange(null);
            AppMethodBeat.o(29239);
            return;
        }
        long[] result = new long[size];
        int idx = 0;
        // The local entry uses sessionConfig.startTime as its value.
        if (this.localSpeakerOn) {
            result[idx] = sessionConfig.startTime;
            idx++;
        }
        // idx continues after the local slot, so the remote uids fill the rest of the array
        // exactly.
        for (long id : this.speakerUids) {
            result[idx] = id;
            idx++;
        }
        avContext.getAVEngineCallback().onSpeakerChange(result);
        AppMethodBeat.o(29239);
    }

    /**
     * Each figure falls back to 0 when the engine is not ready, and readiness is checked
     * separately for each one.
     */
    @Override
    public final String getAudioStatistics() {
        AppMethodBeat.i(29286);
        // Bytes read and written per second, P2P and media-server round trip, then play loss rate,
        // each appended in this order.
        StringBuilder builder = new StringBuilder().append("----------Audio statistics----------\nAudioDataFlow: ")
            .append("read ")
            .append(mediaEngine.isReady() ? mediaEngine.controller.mediaProxy.yymedia_get_bytes_read_per_second() : 0)
            .append(" bps, write : ")
            .append(mediaEngine.isReady() ? mediaEngine.controller.mediaProxy.yymedia_get_bytes_write_per_second() : 0)
            .append(" bps\nrttP2P: ")
            .append(mediaEngine.isReady() ? mediaEngine.controller.mediaProxy.yymedia_get_rtt() : 0)
            .append(", rttMs: ")
            .append(mediaEngine.isReady() ? mediaEngine.controller.mediaProxy.yymedia_get_rttMs() : 0)
            .append(", missingRate: ");
        com.ralbevan.mobile.util.Logger.info("YYMedia", "[YYMediaAPI]getMissingRate");
        String s = builder
            .append(mediaEngine.isReady() ? mediaEngine.controller.mediaProxy.yymedia_get_play_loss_rate() : 0)
            .append("\n").toString();
        AppMethodBeat.o(29286);
        return s;
    }

    /**
     * Takes no action on audio pusher reports from the SDK data listener.
     */
    @Override public final void onAudioPusherData(int audioPusherNum, int audioPusherMyVolume, int[] audioPusherIdentifier, short[][] audioPusherLevel, short[][] audioPusherVolume, long sid, long myuid, byte[] localUserInfo, int size, int isMyActive){
     }

    /**
     * Takes no action on video pusher reports either.
     */
    @Override public final void onVideoPusherData(int videoPusherNum, long sid, long myuid, short token){

    }

    /**
     * The enabled argument has no effect.
     */
    @Override
    public final void enableOption(boolean enabled) {

    }

    /**
     * Always returns false.
     */
    @Override
    public final boolean isOptionEnabled() {
        return false;
    }

}
