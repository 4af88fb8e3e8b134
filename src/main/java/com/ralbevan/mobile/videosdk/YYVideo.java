/*
 * The video SDK's central class YYVideo, the Java face of the native, device-bound video engine with its camera
 * and GL renderer. Only the members that the project calls.
 * It keeps the settings, seats and frame state the app hands it; no camera is opened and nothing is
 * drawn or encoded. Binding makes the SDK ready.
 */
package com.ralbevan.mobile.videosdk;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.ralbevan.mobile.mediasdk.MediaServerAddr;
import com.ralbevan.mobile.util.AppSubType;
import com.ralbevan.mobile.util.AppType;
import com.ralbevan.mobile.util.Logger;
import com.ralbevan.mobile.util.PlayerRole;
import com.ralbevan.mobile.video.VideoProxyHolder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import sg.bigo.opensdk.api.impl.VideoPlaySmoothStatusListener;

/**
 * Holds the settings and session state the app gives the video engine. The static fields (app
 * type, sub type, role, modes, debug level, proxy list) are shared across the process by every
 * instance. Instance fields cover capture, preview, render, seat and channel state. Setters only
 * store values, but startPreview reads captureEnabled, so capture must be enabled first. The proxy
 * lists and the seat map are replaced whole while holding their own monitors.
 */
public class YYVideo {
    private static final String TAG = "YYVideo";

    public interface Listener extends YYVideoInterface.SdkDataListener {
    }

    public enum RenderMode {
        FIT_CENTER, CENTER_CROP, NONE;

        /** The mode of the app's number (AVEngineConstant.RenderMode: 0 fit centre, 1 centre crop); others are none. */
        public static RenderMode valueOf(int mode) {
            RenderMode[] all = values();
            // Out-of-range numbers such as -1 or 3 give NONE, and 2 also gives NONE because that
            // is NONE's ordinal.
            return mode >= 0 && mode < all.length ? all[mode] : NONE;
        }
    }

    public enum Orientation {
        PORTRAIT
    }

    public enum OrientationFlag {
        NONE
    }

    /** What the renderer redraws on its next frame. */
    public static final class Renderer {
        public boolean layoutDirty;
        public boolean viewportDirty;
    }

    /** A frame waiting to be drawn. */
    public static final class RenderFrame {
        public boolean hasData;
        public int width;
        public int height;
        /**
         * Only the first pendingLength bytes count as the frame, and dumpFrame writes exactly that
         * range.
         */
        public byte[] pendingData;
        public int pendingLength;
    }

    /** The periodic statistics report. */
    public static final class StatsTimer {
        public boolean running;

        public void stop() {
            running = false;
        }
    }

    /** The camera's controls. */
    public static final class Camera {
        public boolean torchOn;

        public void setTorch(boolean on) {
            torchOn = on;
        }
    }

    /** The picture shown while no video plays. */
    public final class BackgroundImage {
        /**
         * This is an inner class, so creating one needs an enclosing YYVideo instance.
         */
        public byte[] data;
        public int width;
        public int height;
        public boolean updated;
    }

    /**
     * These statics are shared across the process by every instance, and each constructor call
     * overwrites appType.
     */
    static AppType appType = AppType.Unknown;
    static AppSubType appSubType = AppSubType.Unknown;
    static PlayerRole playerRole = PlayerRole.User;
    static boolean callMode;
    static boolean directConnect;
    static int videoMode;
    /**
     * -1 means debug logging is off.
     */
    static int debugLevel = -1;
    /**
     * Guarded by its own monitor, and proxySid is written under the same lock so the list and sid
     * change together.
     */
    static final List<MediaServerAddr> proxies = new ArrayList<>();
    static long proxySid;

    public final Context context;
    public boolean sdkReady;
    public boolean useTextureCapture;
    public boolean probeEnabled;
    public boolean longGopEnabled;
    public int cameraIndex;
    public int captureWidth;
    public int captureHeight;
    public int resolutionType;
    public boolean captureEnabled;
    public boolean previewing;
    public boolean videoPaused;
    public boolean mirror;
    public YYVideoInterface.StatusCallback statusListener;
    public VideoPlaySmoothStatusListener smoothStatusListener;
    public Object orientationListener;
    public boolean playSmooth = true;
    public boolean torchSupported;
    public final ReentrantLock cameraLock = new ReentrantLock();
    public Camera camera;
    public Orientation orientation = Orientation.PORTRAIT;
    public Orientation captureOrientation = Orientation.PORTRAIT;
    public OrientationFlag orientationFlag = OrientationFlag.NONE;
    public RenderMode renderMode = RenderMode.NONE;
    public Renderer renderer;
    public final StatsTimer statsTimer = new StatsTimer();
    public boolean channelJoined;
    public boolean cameraStarted;
    public final ConcurrentLinkedQueue<RenderFrame> frameQueue = new ConcurrentLinkedQueue<>();
    public final ReentrantLock renderFrameLock = new ReentrantLock();
    public RenderFrame renderFrame;
    public final ReentrantLock previewFrameLock = new ReentrantLock();
    public RenderFrame previewFrame;
    public final ReentrantLock backgroundLock = new ReentrantLock();
    public BackgroundImage backgroundImage;
    public final AtomicBoolean renderActive = new AtomicBoolean(false);
    public long renderStartTime;
    public long renderDuration;
    public boolean firstFrameDrawn;
    public int drawCount;
    public int drawWidth;
    public int drawHeight;
    public boolean hasRemoteFrame;
    public GLSurfaceView showView;
    public int lutStrength;
    public int smoothStrength;
    public final Map<Integer, YYVideoInterface.InteractiveUserInfo> seats = new HashMap<>();
    public long sid;
    public long uid;
    public long pkSid;
    public final List<MediaServerAddr> videoProxies = new ArrayList<>();

    public YYVideo(Context context, AppType type, boolean textureCapture) {
        // Keeps the application context rather than the caller's, so a passed Activity is not
        // retained.
        this.context = context.getApplicationContext();
        // Replaces the process-wide app type for all instances, while appSubType keeps whatever
        // was set before.
        appType = type;
        this.useTextureCapture = textureCapture;
    }

    public static void setAppType(AppType type, AppSubType subType) {
        appType = type;
        appSubType = subType;
    }

    public static void setAppSubType(AppSubType subType) {
        appSubType = subType;
    }

    public static void setPlayerRole(PlayerRole role) {
        playerRole = role;
    }

    public static void setDebugLog(boolean debug, int level) {
        // For example, setDebugLog(false, 3) stores -1, and setDebugLog(true, 3) stores 3.
        debugLevel = debug ? level : -1;
    }

    public static void setDirectConnect(boolean direct) {
        directConnect = direct;
    }

    public static void setCallMode(boolean call) {
        callMode = call;
    }

    public static void setVideoMode(int mode) {
        videoMode = mode;
    }

    public static void checkNativeLoaded() {
        // Readiness is judged only by whether VideoProxyHolder returns a proxy, and the result is
        // logged, not returned.
        Logger.info(TAG, "video sdk ready: " + (VideoProxyHolder.getProxy() != null));
    }

    public static void updateProxyInfo(List<MediaServerAddr> list, long sid, int flags) {
        // The list is copied in, not kept. A null list throws NullPointerException after the old
        // entries are cleared and before proxySid changes.
        synchronized (proxies) {
            proxies.clear();
            proxies.addAll(list);
            proxySid = sid;
        }
    }

    public final void bindService() {
        // This is the only place that sets sdkReady to true.
        sdkReady = true;
    }

    public final void setRenderMode(RenderMode mode) {
        renderMode = mode;
    }

    public final void setCaptureEnabled(boolean enabled) {
        captureEnabled = enabled;
    }

    public final void setVideoSize(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public final void setResolutionType(int type) {
        resolutionType = type;
    }

    public final void startPreview() {
        // Preview turns on only if capture was enabled beforehand. With capture off, this sets
        // previewing to false and ends any preview.
        previewing = captureEnabled;
    }

    public final void stopPreview() {
        previewing = false;
    }

    public final void setVideoPaused(boolean paused) {
        videoPaused = paused;
    }

    public final void setMirror(boolean on) {
        mirror = on;
    }

    public final void switchCamera(int index, int width, int height) {
        cameraIndex = index;
        // The new size replaces captureWidth and captureHeight exactly as setVideoSize does.
        setVideoSize(width, height);
    }

    public final void setShowView(GLSurfaceView view) {
        showView = view;
    }

    public final void setInteractiveUsers(Map<Integer, YYVideoInterface.InteractiveUserInfo> users, short width,
                                          short height, long flags) {
        // The map is cleared and refilled under its own monitor, so a reader that also locks seats
        // sees either the old layout or the new one, never a mix. The width, height and flags
        // arguments are not stored.
        synchronized (seats) {
            seats.clear();
            seats.putAll(users);
        }
    }

    /** Writes the last frame of the seat, if one was drawn; nothing is drawn here, so there is none. */
    public final boolean dumpFrame(int seat, OutputStream out) {
        // Holding renderFrameLock stops the frame from being replaced while its bytes are written.
        renderFrameLock.lock();
        try {
            // Returns false when there is no frame, it has no data, or its buffer is null. The
            // seat argument is never consulted, so every seat would get the same frame.
            if (renderFrame == null || !renderFrame.hasData || renderFrame.pendingData == null) {
                return false;
            }
            out.write(renderFrame.pendingData, 0, renderFrame.pendingLength);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            renderFrameLock.unlock();
        }
    }

    public final void joinChannel(long uid, long sid, long flags, int timestamp, byte[] cookie, byte[] payload) {
        // Only uid and sid are recorded, and the remaining arguments are not stored.
        this.uid = uid;
        this.sid = sid;
        channelJoined = true;
    }

    public final void rejoinChannel(long sid, long flags, int timestamp, List<MediaServerAddr> list, byte[] payload,
                                    int extra) {
        // The uid from joinChannel is kept, only sid and the proxy list change, and extra becomes
        // the list's flags argument.
        this.sid = sid;
        setVideoProxyList(list, extra);
        channelJoined = true;
    }

    public final void setVideoProxyList(List<MediaServerAddr> list, int flags) {
        // Like proxies, the list is swapped under its own monitor. A null list throws after the
        // old entries have been cleared.
        synchronized (videoProxies) {
            videoProxies.clear();
            videoProxies.addAll(list);
        }
    }

    public final void startVideo() {
        Logger.info(TAG, "startVideo sid=" + sid + " proxies=" + videoProxies.size());
    }

    public final void startPk(long sid, long uid, int timestamp, byte[] cookie, List<MediaServerAddr> list,
                              byte[] payload, int pkId, int flags) {
        // Only the pk sid is kept, as the key that stopPk compares against.
        this.pkSid = sid;
    }

    public final void stopPk(long sid) {
        // Stops only a matching pk. After startPk with sid 5, stopPk(5) resets pkSid to 0, while
        // stopPk(6) leaves it at 5.
        if (pkSid == sid) {
            pkSid = 0;
        }
    }
}
