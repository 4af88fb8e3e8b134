/*
 * Wraps one process-wide native local-player session behind a singleton. getInstance loads the
 * native libraries, creates and configures the session, and registers this object as both the
 * native callback and the controller's status listener. Callers then drive playback through
 * prepare, setShowView and start, and each of these returns early with a log when no session
 * exists. Native status and statistics callbacks are forwarded to a single PlayerListener, partly
 * on the calling thread and partly through ThreadUtils2.runOnUiThread. A phone-call listener
 * stores call state in the audio-focus manager, and setMuted reads that state when it sets the
 * native mute flag.
 */
package sg.bigo.cupid.featurelikeelite.sdkvideoplayer;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.view.TextureView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;
import com.lorlator.mobile.version.VersionInfo;
import com.lorlator.mobile.localplayer.LocalPlayerAudioPlayThread;
import com.lorlator.mobile.localplayer.LocalPlayerController;
import com.lorlator.mobile.localplayer.LocalPlayerJniProxy;
import com.lorlator.mobile.localplayer.LocalPlayerLogger;
import com.lorlator.mobile.localplayer.LocalPlayerSession;
import com.lorlator.mobile.localplayer.AudioFocusManager;
import com.lorlator.mobile.util.AppType;
import com.lorlator.mobile.util.SdkEnvironment;

import sg.bigo.common.AppContext;
import sg.bigo.common.ThreadUtils2;
import sg.bigo.cupid.featurelikeelite.utils.NativeSafeRunner;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;

public class MediaSdkPlayer implements LocalPlayerSession.PlayerStatusListener {
    private static final String TAG = "MediaSdkPlayer";
    /**
     * Native session; it stays null until getInstance builds it, and each public method checks it
     * before use.
     */
    LocalPlayerSession localPlayer;
    private static MediaSdkPlayer sInstance = null;
    /**
     * Single receiver of forwarded callbacks; while it is null, events are dropped.
     */
    PlayerListener listener;
    /**
     * playId holds the value nativeStart returned. pendingSeek is a seek position that start
     * applies when it is positive; -1 means none.
     */
    int playId = -1;
    int pendingSeek = -1;
    /**
     * Identity hash of the singleton, used only to tag log lines.
     */
    static int instanceHash = 0;
    /**
     * Reaches the player through getInstance, which returns the same singleton. For example, state
     * 2 calls setInSystemCall(true), state 0 clears it, and any other value is ignored.
     */
    private final PhoneCallMonitor.CallStateListener callStateListener = new PhoneCallMonitor.CallStateListener() {
        @Override
        public final void onStateChanged(int state) {
            AppMethodBeat.i(45730);
            StringBuilder sb = new StringBuilder("onCallStateChanged:");
            sb.append(state);
            // 0: idle, 1 and 2: a call is ringing or active
            switch (state) {
                case 0:
                    getInstance().setInSystemCall(false);
                    break;
                case 1:
                case 2:
                    getInstance().setInSystemCall(true);
                    break;
            }
            AppMethodBeat.o(45730);
        }
    };

    /**
     * Re-installs the native transfer callback. An Exception or any other Throwable, such as an
     * error from the native call, is only logged, so callers never see a failure.
     */
    public static void restoreTransfer() {
        AppMethodBeat.i(45732);
        try {
            LocalPlayerLogger.debug("LocalPlayer", "restoreTransferCallback");
            LocalPlayerJniProxy.restoreTransferCallback();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } catch (Throwable e2) {
            Log.e(TAG, e2.getLocalizedMessage());
        }
        AppMethodBeat.o(45732);
    }

    @Override
    public final void onPlayStatus(int id, int stat, int da) {
        AppMethodBeat.i(45733);
        Log.i(TAG, "onPlayStatus id =" + id + " stat  " + stat + " da=" + da);
        ThreadUtils2.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(45728);
                if (MediaSdkPlayer.this.listener != null) {
                    try {
                        MediaSdkPlayer.this.listener.onPlayProgress(id, stat, da);
                    } catch (Exception e) {
                        Log.e(MediaSdkPlayer.TAG, e.getLocalizedMessage());
                    }
                }
                AppMethodBeat.o(45728);
            }
        });
        if (this.listener != null) {
            try {
                this.listener.onPlayStatusChanged(id, stat, da);
            } catch (Exception e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
        AppMethodBeat.o(45733);
    }

    @Override
    public final void onStats(final int id, final LocalPlayerSession.PlayerStats stats) {
        AppMethodBeat.i(45734);
        Log.i(TAG, "onLocalPlayStatistics");
        ThreadUtils2.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(45729);
                if (MediaSdkPlayer.this.listener != null) {
                    MediaSdkPlayer.this.listener.onPlayEvent(id);
                }
                AppMethodBeat.o(45729);
            }
        });
        if (this.listener != null) {
            try {
                this.listener.onStatistics(id, stats);
            } catch (Exception e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
        AppMethodBeat.o(45734);
    }

    /**
     * Works in two stages. First, a double-checked lock creates the singleton. Then, while it
     * still has no session, the libraries are preloaded and, if they loaded, a session is built
     * and configured. The second stage runs on every call while localPlayer is null, so a failed
     * load or creation is retried on the next call. The returned instance can still have a null
     * localPlayer.
     */
    public static MediaSdkPlayer getInstance() {
        AppMethodBeat.i(45735);
        if (sInstance == null) {
            synchronized (MediaSdkPlayer.class) {
                if (sInstance == null) {
                    sInstance = new MediaSdkPlayer();
                    instanceHash = System.identityHashCode(sInstance);
                }
            }
        }
        if (sInstance.localPlayer == null) {
            // step1 and step2 are elapsed milliseconds from start, logged as the timing of the
            // preload and of the whole setup.
            long start = SystemClock.elapsedRealtime();
            MediaSdkManager.preloadLibraries(AppContext.getApplicationContext());
            long step1 = SystemClock.elapsedRealtime() - start;
            StringBuilder sb = new StringBuilder("step1 = ");
            sb.append(step1);
            TraceLog.e(TAG, sb.toString());
            if (MediaSdkManager.isLibrariesLoaded()) {
                MediaSdkPlayer mgr = sInstance;
                Context context = AppContext.getApplicationContext();
                StringBuilder sb2 = new StringBuilder("create ");
                sb2.append(instanceHash);
                Log.i(TAG, sb2.toString());
                // If a session is present by now, its hardware codec and native instance are
                // released and its references cleared before a new one is built.
                if (mgr.localPlayer != null) {
                    StringBuilder sb3 = new StringBuilder("create mLocalPlayer unreleased ");
                    sb3.append(System.identityHashCode(mgr.localPlayer));
                    Log.w(TAG, sb3.toString());
                    LocalPlayerSession unreleased = mgr.localPlayer;
                    LocalPlayerLogger.debug("LocalPlayer", "release");
                    unreleased.proxy.unInitHardwareCodec();
                    unreleased.proxy.yylocalplayer_releaseSdkIns();
                    unreleased.controller = null;
                    unreleased.audioFocusManager = null;
                    mgr.localPlayer = null;
                }
                // Session creation goes through NativeSafeRunner.runWithRetry. The null check
                // below covers the case where no session was assigned, and then setup is skipped.
                NativeSafeRunner.runWithRetry(new Runnable() {
                    @Override
                    public final void run() {
                        AppMethodBeat.i(45731);
                        mgr.localPlayer = new LocalPlayerSession();
                        AppMethodBeat.o(45731);
                    }
                });
                if (mgr.localPlayer != null) {
                    LocalPlayerSession localPlayerSession = mgr.localPlayer;
                    LocalPlayerLogger.debug("LocalPlayer", "create");
                    // The controller has to exist before its debugMode and statusListener are set
                    // further down. Build info and hardware codec init come before the native
                    // instance is created here.
                    localPlayerSession.controller = new LocalPlayerController(localPlayerSession.proxy);
                    localPlayerSession.proxy.yylocalplayer_set_build_info(Build.VERSION.SDK_INT, VersionInfo.getVersion(),
                            VersionInfo.VERSION_NAME, false, "Android");
                    localPlayerSession.proxy.initHardwareCodec();
                    localPlayerSession.proxy.yylocalplayer_createSdkIns(AppType.LocalPlayer.ordinal());
                    localPlayerSession.proxy.yylocalplayer_setHWDecoderMask(localPlayerSession.proxy.getHWDecoderCfg());
                    LocalPlayerAudioPlayThread.savePlayMinBufferSize(LocalPlayerAudioPlayThread.getProperAudioTrackBufferSize());
                    localPlayerSession.audioFocusManager = new AudioFocusManager(context, localPlayerSession.proxy);
                    StringBuilder sb4 = new StringBuilder("[LocalPlayer]setDebugMode:");
                    sb4.append(false);
                    LocalPlayerLogger.info("LocalPlayer", sb4.toString());
                    LocalPlayerLogger.setDebugMode(false);
                    if (localPlayerSession.controller != null) {
                        localPlayerSession.controller.debugMode = false;
                    }
                    localPlayerSession.proxy.yylocalplayer_set_debug_mode(false);
                    // Both registrations point at this singleton, whose PlayerStatusListener
                    // methods forward to listener.
                    localPlayerSession.proxy.setLocalPlayerCallback(mgr);
                    localPlayerSession.controller.statusListener = mgr;
                    // Below API 21 the flag is read from platform SharedPreferences; otherwise it
                    // comes from an MMKV store with the same id, "sdk_settings".
                    Context appContext = AppContext.getApplicationContext();
                    // hardware decoding stays on unless the setting turns it off
                    int hardwareDecoding = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? appContext.getSharedPreferences("sdk_settings", Context.MODE_PRIVATE)
                            : MMKVSharedPreferences.mmkvWithID("sdk_settings"))
                            .getBoolean("video_hardware_decoding_enabled", true) ? 1 : 0;
                    if (localPlayerSession.proxy != null) {
                        // XOR with 1 inverts the flag: a setting of true gives 1 and
                        // hwDecoderForceDisabled 0, while false gives 0 and 1. The value is kept
                        // in SdkEnvironment.CONFIG so that prepare can apply it again.
                        SdkEnvironment.CONFIG.hwDecoderForceDisabled = hardwareDecoding ^ 1;
                        localPlayerSession.proxy.yylocalplayer_setHWDocederForceDisable(SdkEnvironment.CONFIG.hwDecoderForceDisabled);
                    }
                    // The call listener is added each time a session is built here.
                    PhoneCallMonitor.getInstance().addListener(mgr.callStateListener);
                }
            }
            long step2 = SystemClock.elapsedRealtime() - start;
            StringBuilder sb5 = new StringBuilder("step2 = ");
            sb5.append(step2);
            TraceLog.e(TAG, sb5.toString());
        }
        MediaSdkPlayer mediaSdkPlayer = sInstance;
        AppMethodBeat.o(45735);
        return mediaSdkPlayer;
    }

    /**
     * Only records call state in audioFocusManager.paused and does not call native mute; setMuted
     * reads this value later. It does nothing when there is no session or focus manager.
     */
    final void setInSystemCall(boolean isInSystemCall) {
        AppMethodBeat.i(45737);
        if (!(this.localPlayer == null || this.localPlayer.audioFocusManager == null)) {
            AudioFocusManager manager = this.localPlayer.audioFocusManager;
            StringBuilder sb = new StringBuilder("setInSystemCall ");
            sb.append(isInSystemCall);
            LocalPlayerLogger.info("LocalPlayerAudioFocusManager", sb.toString());
            manager.paused = isInSystemCall;
        }
        AppMethodBeat.o(45737);
    }

    /**
     * Acts only when mute differs from resumeOnGain, so passing the same value twice changes
     * nothing the second time. For true it requests audio focus and for false it abandons it.
     * focusHeld changes only on a return of 1, which AudioManager uses for a granted request.
     */
    public final void setMuted(boolean mute) {
        AppMethodBeat.i(45738);
        if (this.localPlayer == null) {
            AppMethodBeat.o(45738);
            return;
        }
        if (this.localPlayer.audioFocusManager != null) {
            AudioFocusManager manager = this.localPlayer.audioFocusManager;
            if (manager.resumeOnGain != mute) {
                if (mute) {
                    int requestAudioFocus = manager.audioManager.requestAudioFocus(manager.focusListener, 3, 2);
                    if (requestAudioFocus == 1) {
                        manager.focusHeld = true;
                    }
                    LocalPlayerLogger.debug("LocalPlayerAudioFocusManager",
                            "Request AudioFocus for steam 3 ret " + requestAudioFocus + ", hasFocus:" + manager.focusHeld);
                } else {
                    int abandonAudioFocus = manager.audioManager.abandonAudioFocus(manager.focusListener);
                    if (abandonAudioFocus == 1) {
                        manager.focusHeld = false;
                    }
                    LocalPlayerLogger.debug("LocalPlayerAudioFocusManager",
                            "Abandon AudioFocus for steam 3 ret " + abandonAudioFocus + ", hasFocus:" + manager.focusHeld);
                }
                // resumeOnGain is stored before the native mute decision. That decision is made
                // only when resumeOnGain is true, so for false no native mute call happens here.
                manager.resumeOnGain = mute;
                String message = "togglePlayerMute: Call:" + manager.paused + ", Focus:" + manager.focusHeld;
                // muted while in a system call or without audio focus
                if (manager.resumeOnGain) {
                    // For example, paused=true gives mutePlayer(true) whatever the focus state,
                    // while paused=false with focusHeld=true gives mutePlayer(false) and a log
                    // ending in "->false".
                    if (manager.paused) {
                        message = message + "->true";
                        manager.proxy.yylocalplayer_mutePlayer(true);
                    } else if (!manager.focusHeld) {
                        message = message + "->true";
                        manager.proxy.yylocalplayer_mutePlayer(true);
                    } else {
                        message = message + "->false";
                        manager.proxy.yylocalplayer_mutePlayer(false);
                    }
                }
                LocalPlayerLogger.info("LocalPlayerAudioFocusManager", message);
            }
        }
        AppMethodBeat.o(45738);
    }

    /**
     * Returns -1 when there is no session; otherwise it returns the value of nativePrepare, logged
     * as the playId. Before preparing, it applies hwDecoderForceDisabled from
     * SdkEnvironment.CONFIG again, re-inits the hardware codec and decoder mask, and installs the
     * controller as the decode callback. So the decoder settings from getInstance are set again on
     * every prepare.
     */
    public final int prepare(String url, String parameters) {
        AppMethodBeat.i(45739);
        StringBuilder sb = new StringBuilder("prepare ");
        sb.append(instanceHash);
        Log.i(TAG, sb.toString());
        if (this.localPlayer == null) {
            Log.e(TAG, "prepare mLocalPlayer not created");
            AppMethodBeat.o(45739);
            return -1;
        }
        LocalPlayerSession localPlayerSession = this.localPlayer;
        StringBuilder sb2 = new StringBuilder("setExtraTypeForABTest, is B type?");
        sb2.append(false);
        LocalPlayerLogger.debug("LocalPlayer", sb2.toString());
        LocalPlayerJniProxy.nativeSetExtraTypeForABTest(false);
        LocalPlayerSession localPlayerSession2 = this.localPlayer;
        localPlayerSession2.proxy.yylocalplayer_setHWDocederForceDisable(SdkEnvironment.CONFIG.hwDecoderForceDisabled);
        localPlayerSession2.proxy.initHardwareCodec();
        localPlayerSession2.proxy.yylocalplayer_setHWDecoderMask(localPlayerSession2.proxy.getHWDecoderCfg());
        localPlayerSession2.proxy.setDecodeCallback(localPlayerSession2.controller);
        int prepare = localPlayerSession2.proxy.nativePrepare(url, parameters);
        StringBuilder sb3 = new StringBuilder("prepare playId:");
        sb3.append(prepare);
        LocalPlayerLogger.debug("LocalPlayer", sb3.toString());
        AppMethodBeat.o(45739);
        return prepare;
    }

    /**
     * Binds the controller to a TextureView and keeps one render for it. A render stored as the
     * view's tag is reused and gets a new RenderCallback when it is not already the current one.
     * Failing that, a current render bound to another view is dropped, and a new TextureViewRender
     * is built from the controller config. Nothing happens to the view when the session has no
     * controller.
     */
    public final void setShowView(TextureView view) {
        AppMethodBeat.i(45740);
        StringBuilder sb = new StringBuilder("setShowView ");
        sb.append(instanceHash);
        sb.append(" view ");
        sb.append(System.identityHashCode(view));
        Log.i(TAG, sb.toString());
        if (this.localPlayer == null) {
            Log.e(TAG, "setShowView mLocalPlayer not created");
            AppMethodBeat.o(45740);
            return;
        }
        LocalPlayerSession localPlayer = this.localPlayer;
        LocalPlayerLogger.debug("LocalPlayer", "setShowView");
        if (localPlayer.controller != null) {
            LocalPlayerController localPlayerDrawController = localPlayer.controller;
            StringBuilder sb2 = new StringBuilder("setShowView ");
            sb2.append(System.identityHashCode(view));
            LocalPlayerLogger.debug("LocalPlayerDrawController", sb2.toString());
            localPlayerDrawController.view = view;
            // A null view detaches both the view and the render and skips render creation.
            if (view == null) {
                localPlayerDrawController.render = null;
                AppMethodBeat.o(45740);
                return;
            }
            StringBuilder sb3 = new StringBuilder("setShowView view.isAvailable()=");
            sb3.append(view.isAvailable());
            LocalPlayerLogger.debug("LocalPlayerDrawController", sb3.toString());
            Object tag = view.getTag();
            // reuse the render attached to the view, drop one bound to another view
            if (tag instanceof LocalPlayerController.TextureViewRender) {
                if (localPlayerDrawController.render != tag) {
                    localPlayerDrawController.render = (LocalPlayerController.TextureViewRender) tag;
                    localPlayerDrawController.render.setCallback(localPlayerDrawController.new RenderCallback());
                }
            } else if (localPlayerDrawController.render != null && localPlayerDrawController.render.view != view) {
                localPlayerDrawController.render = null;
            }
            // The render is null here either on first use or after one bound to a different view
            // was dropped; the new render gets its callback right away.
            if (localPlayerDrawController.render == null) {
                localPlayerDrawController.render = new LocalPlayerController.TextureViewRender(view, localPlayerDrawController.config);
                localPlayerDrawController.render.setCallback(localPlayerDrawController.new RenderCallback());
                LocalPlayerLogger.debug("LocalPlayerDrawController", "TextureViewRender created");
            }
        }
        AppMethodBeat.o(45740);
    }

    /**
     * Calls LocalPlayerController.init, starts native playback, enables audio and stores the
     * returned id in playId. A pending seek is applied only when pendingSeek and playId are both
     * positive. For example, pendingSeek 3000 with playId 2 calls nativeSeek(3000), with playId 0
     * the seek stays pending, and a pendingSeek of 0 or -1 is reset to -1.
     */
    public final void start() {
        AppMethodBeat.i(45741);
        StringBuilder sb = new StringBuilder("start ");
        sb.append(instanceHash);
        Log.i(TAG, sb.toString());
        if (this.localPlayer == null) {
            Log.e(TAG, "start mLocalPlayer not prepared");
            AppMethodBeat.o(45741);
            return;
        }
        LocalPlayerSession localPlayerSession = this.localPlayer;
        LocalPlayerLogger.debug("LocalPlayer", "start");
        LocalPlayerController.init();
        int nativeStart = localPlayerSession.proxy.nativeStart();
        localPlayerSession.proxy.nativeEnableAudio();
        StringBuilder sb2 = new StringBuilder("start playId:");
        sb2.append(nativeStart);
        LocalPlayerLogger.debug("LocalPlayer", sb2.toString());
        this.playId = nativeStart;
        int seek = this.pendingSeek;
        if (seek <= 0 || this.localPlayer == null) {
            this.pendingSeek = -1;
            AppMethodBeat.o(45741);
        } else if (this.playId <= 0) {
            this.pendingSeek = seek;
            AppMethodBeat.o(45741);
        } else {
            StringBuilder sb3 = new StringBuilder("seek ");
            sb3.append(this.pendingSeek);
            Log.i(TAG, sb3.toString());
            LocalPlayerSession localPlayerSession2 = this.localPlayer;
            LocalPlayerLogger.debug("LocalPlayer", "seek");
            localPlayerSession2.proxy.nativeSeek(seek);
            AppMethodBeat.o(45741);
        }
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private MediaSdkPlayer() {
        AppMethodBeat.i(45736);
        AppMethodBeat.o(45736);
    }

    /**
     * Receiver for forwarded native events. onPlayProgress and onPlayEvent arrive through
     * ThreadUtils2.runOnUiThread, while onPlayStatusChanged and onStatistics arrive on the thread
     * that delivered the native callback.
     */
    public interface PlayerListener {
        void onPlayEvent(int id);

        void onPlayProgress(int id, int stat, int data);

        void onStatistics(int id, LocalPlayerSession.PlayerStats stats);

        void onPlayStatusChanged(int id, int stat, int data);
    }
}
