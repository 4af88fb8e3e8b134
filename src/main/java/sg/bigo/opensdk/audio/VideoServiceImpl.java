/*
 * Wraps a native video engine for one channel session: it configures the engine, joins and leaves
 * the channel, and forwards camera, preview, mute, beauty and render requests to it. prepare
 * pushes the stored options map and fixed codec settings into the native layer, so setOptions must
 * come before prepare, and prepare before start. The first start after creation or unPrepare joins
 * the channel, and later starts rejoin. The engine reports back through the onStatusChange
 * overloads. Most of these are reposted to the media handler thread and turned into connect-state
 * listener calls or IAVContext callbacks.
 */
package sg.bigo.opensdk.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.ralbevan.mobile.video.VideoProxyHolder;
import com.ralbevan.mobile.mediasdk.MediaServerAddr;
import com.ralbevan.mobile.util.AppSubType;
import com.ralbevan.mobile.util.AppType;
import com.ralbevan.mobile.util.PlayerRole;
import com.ralbevan.mobile.util.SessionType;
import com.ralbevan.mobile.videosdk.YYVideo;
import com.ralbevan.mobile.videosdk.YYVideoInterface;
import com.ralbevan.mobile.videosdk.YYVideoJniProxy;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.opensdk.api.AVEngineConstant;
import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.impl.Constants;
import sg.bigo.opensdk.api.impl.EntityTransverter;
import sg.bigo.opensdk.api.impl.VideoPlaySmoothStatusListener;
import sg.bigo.opensdk.api.struct.VideoRenderInfo;
import sg.bigo.opensdk.lbs.client.ChannelJoinInfo;
import sg.bigo.opensdk.lbs.client.LbsCallback;
import sg.bigo.opensdk.lbs.proto.SdkJoinChannelRes;
import sg.bigo.opensdk.rtm.IpInfo;
import sg.bigo.opensdk.util.CameraIds;
import sg.bigo.opensdk.util.DeviceUtils;
import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.util.StatusFormatter;

/**
 * Acts both as the service facade and as the engine's status and data listener, since prepare
 * registers this instance on the engine and the native proxy.
 */
public class VideoServiceImpl implements YYVideo.Listener, YYVideoInterface.StatusCallback, VideoService {
    private static final String TAG = Constants.getLogTag(VideoServiceImpl.class);
    private Context appContext;
    private IAVContext context;
    /**
     * Starts as the front camera id when one exists, else the back id. flush toggles it, and
     * prepare copies it into the engine.
     */
    private int cameraIndex;
    /**
     * isReady, isBusy, enabled and endpoint on this state decide the app type, player role, video
     * size, preview start and which PK session gets stopped.
     */
    private SessionState config;
    private YYVideo videoEngine;
    /**
     * Set only by a successful first start and cleared only by unPrepare. stop leaves it true, so
     * a start after stop takes the rejoin path.
     */
    private boolean started;
    /**
     * Guarded by its own monitor. notifyConnectState iterates a copy, so adding a listener during
     * a notification is allowed.
     */
    private final Set<ConnectStateListener> listeners = new HashSet<>();
    /**
     * Key/value options replaced wholesale by setOptions and sent to the native layer only inside
     * prepare, so later changes wait for the next prepare.
     */
    private Map<Integer, Integer> configs = new HashMap<>();
    /**
     * Cumulative played-frame count seen by the previous getVersion call. getVersion reports
     * frames played since then.
     */
    private int playedFrameCount = 0;
    /**
     * Holds the arrays from the latest setStatistics call. It starts as an empty instance with all
     * arrays null.
     */
    private VideoInfo videoInfo = new VideoInfo();

    public VideoServiceImpl(Context context,
                         IAVContext avContext,
                         SessionState config) {
        this.config = config;
        this.context = avContext;
        appContext = context.getApplicationContext();
        // createAppType reads config, which is why config is assigned before the engine is built.
        videoEngine = new YYVideo(context, createAppType(), false);
        VideoProxyHolder.getProxy().yyvideo_setSessionType(SessionType.Room.ordinal());
        YYVideo.setAppSubType(AppSubType.MultiConferenceParty);
        this.appContext = context.getApplicationContext();
        // A front id of -1 is treated as "no front camera", and the back camera id is used
        // instead.
        this.cameraIndex = CameraIds.getFrontCameraId() != -1 ? CameraIds.getFrontCameraId() : CameraIds.getBackCameraId();
        Logger.info(TAG, "VideoService create, with cameraIndex: " + cameraIndex);
    }

    private AppType createAppType() {
        // Called both when the engine is built and again in prepare, so both see the same app type
        // as long as config.isReady does not change in between.
        return config.isReady() ? AppType.MultiConference : AppType.RealTime1v1;
    }

    @Override
    public final void prepare() {
        if (Constants.DEBUG_ENABLED) {
            VideoProxyHolder.getProxy().yyvideo_initLog();
        }
        // Level 3 is used only with debug enabled; otherwise -1 is passed with logging off.
        YYVideo.setDebugLog(Constants.DEBUG_ENABLED, Constants.DEBUG_ENABLED ? 3 : -1);
        com.ralbevan.mobile.util.Logger.LogCallback callback = LogPrinter.getInstance();
        VideoProxyHolder.getProxy().setLogHandler(callback);
        // Copies the map into two parallel arrays under the same lock setOptions uses. For
        // example, {3→1, 7→0} becomes keys [3,7] and values [1,0], in the map's iteration order.
        // An empty map skips the native call.
        synchronized (configs) {
            if (configs.size() > 0) {
                int[] keys = new int[configs.size()];
                int[] values = new int[configs.size()];
                int i = 0;
                for (int key : configs.keySet()) {
                    keys[i] = key;
                    values[i] = configs.get(key);
                    i++;
                }
                VideoProxyHolder.getProxy().yyvideo_setConfigs(keys, values);
            }
        }

        YYVideo.setAppType(createAppType(), AppSubType.MultiConferenceParty);
        // A busy session joins as an interactive user, otherwise as a plain user. markClientRole
        // can change this later.
        YYVideo.setPlayerRole(config.isBusy() ? PlayerRole.UserInteractive : PlayerRole.User);
        YYVideoJniProxy.yyvideo_set_proxy_info(false, 0, (short) 0);
        YYVideo.setDirectConnect(true);
        YYVideo.checkNativeLoaded();
        videoEngine.useTextureCapture = false;
        VideoProxyHolder.getProxy().initHardwareCodec();
        VideoProxyHolder.getProxy().setHWDocederForceDisable(true);
        VideoProxyHolder.getProxy().setHWEncoderForceDisable(true);
        // The initial code rate of 400000 lies inside the 1000..1000000 range set just before it.
        VideoProxyHolder.getProxy().yyvideo_setCodeRateRange(1000, 1000000);
        VideoProxyHolder.getProxy().yyvideo_setInitCodeRate(400000);
        VideoProxyHolder.getProxy().yyvideo_setInitFrameRate(8);
        VideoProxyHolder.getProxy().setPeerDecoderCfg(0);
        VideoProxyHolder.getProxy().yyvideo_enableP2pInServer(false);
        VideoProxyHolder.getProxy().yyvideo_enableFec(false);
        VideoProxyHolder.getProxy().yyvideo_enableVideoModifiedP2p(false);
        VideoProxyHolder.getProxy().yyvideo_enableVideoDataWithAck(false);
        VideoProxyHolder.getProxy().yyvideo_remoteVideoIsClosed(false);
        VideoProxyHolder.getProxy().yyvideo_enableGroup(true);
        VideoProxyHolder.getProxy().yyvideo_setIsCaller(false);
        VideoProxyHolder.getProxy().yyvideo_setCallAccepted(true);
        YYVideo.setCallMode(true);
        VideoProxyHolder.getProxy().yyvideo_enableModifiedCongestionControl(true);
        videoEngine.probeEnabled = false;
        // Congestion control counts as enabled for any non-zero native mode.
        YYVideoInterface.setCongestionControlEnabled(VideoProxyHolder.getProxy().yyvideo_getCongestionControlMode() != 0);
        // With this field forced to false, the check below always takes the else branch. The
        // native long-GOP flag would be turned on only if the field were true and the congestion
        // mode were 3.
        videoEngine.longGopEnabled = false;
        if (videoEngine.longGopEnabled && VideoProxyHolder.getProxy().yyvideo_getCongestionControlMode() == 3) {
            VideoProxyHolder.getProxy().yyvideo_setLongGopEnabled(true);
        } else {
            VideoProxyHolder.getProxy().yyvideo_setLongGopEnabled(false);
        }
        VideoProxyHolder.getProxy().yyvideo_enableVideoInterleave(false);
        // The capture flag and camera index are applied before the listeners are attached and
        // before any preview starts further down.
        videoEngine.setCaptureEnabled(true);
        videoEngine.cameraIndex = cameraIndex;
        VideoProxyHolder.getProxy().setSdkDataListener(this);
        // Routes engine status events to the onStatusChange overloads of this instance.
        videoEngine.statusListener = this;
        VideoProxyHolder.getProxy().yyvideo_setUid(0L);
        String country = DeviceUtils.getCountryCode(appContext);
        VideoProxyHolder.getProxy().yyvideo_set_country(country);
        String operator = DeviceUtils.getNetworkOperator3(appContext);
        VideoProxyHolder.getProxy().yyvideo_set_operator(operator, 1);
        // Size choice: a ready and busy session gets 480x480 with resolution type 5 and starts a
        // preview when enabled. A ready but not busy session gets 360x640 with type 5. A session
        // that is not ready gets 360x640 with no resolution type set.
        if (config.isReady()) {
            if (config.isBusy()) {
                videoEngine.setVideoSize(480, 480);
                videoEngine.setResolutionType(5);
                if (config.enabled) {
                    videoEngine.startPreview();
                }
            } else {
                videoEngine.setVideoSize(360, 640);
                videoEngine.setResolutionType(5);
            }
        } else {
            videoEngine.setVideoSize(360, 640);
        }
        Logger.info(TAG, "VideoService preapre livemode -> " + config.isReady() + ", isBroadcaster -> " + config.isBusy());
    }

    @Override
    public final void unPrepare() {
        // Unlike stop and stopPk, this stops PK whenever an endpoint exists, even when its
        // timestamp is 0.
        if (config.endpoint != null) {
            videoEngine.stopPk(config.endpoint.timestamp);
        }
        try {
            videoEngine.stopPreview();
            videoEngine.setRenderMode(YYVideo.RenderMode.CENTER_CROP);
            YYVideo.Orientation orientation = YYVideo.Orientation.PORTRAIT;
            // Resetting orientation marks the renderer's layout and viewport dirty, so a renderer
            // that is still attached recomputes them on its next draw.
            if (videoEngine.orientation != orientation) {
                videoEngine.orientation = orientation;
                if (videoEngine.renderer != null) {
                    videoEngine.renderer.layoutDirty = true;
                    videoEngine.renderer.viewportDirty = true;
                }
            }
            com.ralbevan.mobile.util.Logger.info("YYVideo", "YYVideo release resident");
            // The native release and the field resets run only when the SDK is ready. Otherwise
            // only the preview, render mode and orientation are reset.
            if (!videoEngine.sdkReady) {
                com.ralbevan.mobile.util.Logger.warn("YYVideo", "has no sdk to release2...");
            } else {
                com.ralbevan.mobile.util.Logger.info("YYVideo", "VideoSdk stop service 2");
                videoEngine.statsTimer.stop();
                VideoProxyHolder.getProxy().yyvideo_releaseAll();
                com.ralbevan.mobile.util.Logger.setDebugEnabled(false);
                videoEngine.channelJoined = false;
                videoEngine.cameraStarted = false;
                videoEngine.frameQueue.clear();
                // Each shared frame slot is cleared while holding the lock the engine pairs with
                // that field.
                videoEngine.renderFrameLock.lock();
                videoEngine.renderFrame = null;
                videoEngine.renderFrameLock.unlock();
                videoEngine.previewFrameLock.lock();
                videoEngine.previewFrame = null;
                videoEngine.previewFrameLock.unlock();
                videoEngine.backgroundLock.lock();
                videoEngine.backgroundImage = null;
                videoEngine.backgroundLock.unlock();
                // add the time of a running render period to the total before resetting it
                if (videoEngine.renderActive.getAndSet(false) && videoEngine.renderStartTime > 0L) {
                    videoEngine.renderDuration += SystemClock.uptimeMillis() - videoEngine.renderStartTime;
                    videoEngine.renderStartTime = 0L;
                }
                // Draw counters, view, renderer and orientation state go back to their defaults,
                // so a later prepare starts with no view attached.
                videoEngine.firstFrameDrawn = false;
                videoEngine.drawCount = 0;
                videoEngine.drawWidth = 0;
                videoEngine.drawHeight = 0;
                videoEngine.hasRemoteFrame = false;
                videoEngine.showView = null;
                videoEngine.renderer = null;
                videoEngine.orientation = YYVideo.Orientation.PORTRAIT;
                videoEngine.orientationListener = null;
                videoEngine.captureOrientation = YYVideo.Orientation.PORTRAIT;
                videoEngine.orientationFlag = YYVideo.OrientationFlag.NONE;
                videoEngine.renderMode = YYVideo.RenderMode.NONE;
                videoEngine.renderDuration = 0L;
                videoEngine.renderStartTime = 0L;
                videoEngine.renderActive.set(false);
            }
        } catch (Exception e) {
            Logger.warn(TAG, "VideoService unPrepare stop video failed", e);
        }
        // The next start after this performs a full join rather than a rejoin.
        started = false;
        Logger.info(TAG, "VideoService unPrepare");
    }

    @Override
    public final boolean bindService() {
        Logger.info(TAG, "VideoService bindService.");
        videoEngine.bindService();
        YYVideo.setDebugLog(false, -1);
        return true;
    }

    @Override
    public final boolean start(ChannelJoinInfo joinInfo) {
        boolean isOk;
        if (!started) {
            isOk = joinChannel(joinInfo);
            started = isOk;
        } else {
            isOk = reJoinChannel(joinInfo);
        }
        Logger.info(TAG, "VideoService start suc -> " + isOk);
        return isOk;
    }

    @Override
    public final void stop() {
        Logger.info(TAG, "VideoService stop mStarted -> " + started);
        if (!started) {
            return;
        }
        EndpointInfo endpoint = config.endpoint;
        if (endpoint != null && endpoint.timestamp != 0L) {
            videoEngine.stopPk(endpoint.timestamp);
        }
        VideoProxyHolder.getProxy().yyvideo_leave_channel();
    }

    @Override
    public final void startPk(LbsCallback callback) {
        Logger.info(TAG, "VideoService startPk pkSid -> " + callback.sid + ", pkUid -> " + callback.uid);
        VideoProxyHolder.getProxy().yyvideo_setLiveType(0);
        VideoProxyHolder.getProxy().yyvideo_setPlayerRoleAndSeatId(PlayerRole.UserInteractive.ordinal(), -1);
        videoEngine.startPk(callback.sid, callback.uid,
                callback.msInfo.timestamp, callback.msInfo.cookie, EntityTransverter.toIpInfoList(callback.msInfo.videoProxyInfo),
                null, (int) callback.sid, 0);
    }

    @Override
    public final void stopPk() {
        if (config.endpoint != null && config.endpoint.timestamp != 0L) {
            Logger.info(TAG, "VideoService stopPk pkSid -> " + config.endpoint.timestamp);
            videoEngine.stopPk(config.endpoint.timestamp);
        }
    }

    @Override
    public final void markClientRole(int role) {
        Logger.info(TAG, "VideoService markClientRole role -> " + role);
        if (role == AVEngineConstant.ClientRole.ROLE_BROADCAST) {
            videoEngine.setVideoPaused(false);
            videoEngine.setVideoSize(480, 480);
            YYVideo.setPlayerRole(PlayerRole.UserInteractive);
            videoEngine.setResolutionType(5);
            if (config.enabled) {
                videoEngine.startPreview();
            }
            VideoProxyHolder.getProxy().yyvideo_enableMultiConferenceLivePolicy(false);
        } else {
            videoEngine.setVideoPaused(false);
            YYVideo.setPlayerRole(PlayerRole.User);
            videoEngine.stopPreview();
            VideoProxyHolder.getProxy().yyvideo_enableMultiConferenceLivePolicy(true);
        }
    }

    @Override
    public final void enableMic(long sid, boolean br, int seatIdx) {
        Logger.info(TAG, "enableMic: " + sid + ",enable: " + br + ",micNum: " + seatIdx);
        com.ralbevan.mobile.util.Logger.warn("YYVideo", "enableMic:sid=" + sid + " enable=" + br + " micNum=" + seatIdx);
        if (videoEngine.sdkReady) {
            VideoProxyHolder.getProxy().yyvideo_enable_mic(sid, br, seatIdx);
        }
    }

    @Override
    public final void queryChannelUserList(long sid, int batchSeq) {
        Logger.info(TAG, "queryChannelUserList: " + sid + ",pageIdx: " + batchSeq);
        com.ralbevan.mobile.util.Logger.warn("YYVideo", "getRoomUserList:sid=" + sid + " batchSeq=" + batchSeq);
        if (videoEngine.sdkReady) {
            VideoProxyHolder.getProxy().yyvideo_get_room_user_list(sid, batchSeq);
        }
    }

    @Override
    public final void onRegetChannelRes(long channelId, List<IpInfo> videoProxyInfo) {
        Logger.info(TAG, "VideoService onRegetChannelRes sid -> " + channelId);
        // The proxy update is skipped when the list is null or the channel id is 0.
        if (videoProxyInfo != null && channelId != 0L) {
            YYVideo.updateProxyInfo(EntityTransverter.toIpInfoList(videoProxyInfo), channelId, 0);
        }
    }

    @Override
    public final void setAppId(int enable) {
        YYVideo.setVideoMode(enable);
    }

    @Override
    public final void attachView(GLSurfaceView view) {
        Logger.info(TAG, "VideoService attachRendererView. ");
        videoEngine.setShowView(view);
    }

    @Override
    public final void renderFrame(Bitmap bitmap, int width, int height) {
        if (bitmap != null) {
            byte[] pixels = new byte[width * height * 4];
            bitmap.copyPixelsToBuffer(ByteBuffer.wrap(pixels));
            com.ralbevan.mobile.util.Logger.info("YYVideo", "setBackgroundDisplay");
            // the background is stored with even dimensions
            int evenWidth = width / 2 * 2;
            int evenHeight = height / 2 * 2;
            // Dimensions that round down to zero skip the update. For example, a width of 1 gives
            // an even width of 0.
            if (width > 0 && height > 0 && evenWidth > 0 && evenHeight > 0) {
                int size = evenWidth * evenHeight * 4;
                videoEngine.backgroundLock.lock();
                try {
                    // The existing buffer is reused when it is at least size bytes, so it may be
                    // larger than the image. The width and height fields set below tell readers
                    // how much of it is valid.
                    if (videoEngine.backgroundImage == null || videoEngine.backgroundImage.data == null
                            || videoEngine.backgroundImage.data.length < size) {
                        videoEngine.backgroundImage = videoEngine.new BackgroundImage();
                        videoEngine.backgroundImage.data = new byte[size];
                    }
                    // When both dimensions are already even, the whole pixel array is copied in
                    // one call.
                    if (evenWidth == width && evenHeight == height) {
                        System.arraycopy(pixels, 0, videoEngine.backgroundImage.data, 0, pixels.length);
                    } else {
                        // Otherwise rows are copied one at a time, with a source stride of width*4
                        // and a destination stride of evenWidth*4. For a 5x3 bitmap, two rows of
                        // 16 bytes are copied from offsets 0 and 20, so the last column and row
                        // are dropped.
                        int srcOffset = 0;
                        int dstOffset = 0;
                        for (int row = 0; row < evenHeight; row++) {
                            int rowBytes = evenWidth * 4;
                            System.arraycopy(pixels, srcOffset, videoEngine.backgroundImage.data, dstOffset, rowBytes);
                            srcOffset += width * 4;
                            dstOffset += rowBytes;
                        }
                    }
                    videoEngine.backgroundImage.width = evenWidth;
                    videoEngine.backgroundImage.height = evenHeight;
                    // The updated flag is set while the lock is held, and the render request is
                    // made after the lock is released.
                    videoEngine.backgroundImage.updated = true;
                } finally {
                    videoEngine.backgroundLock.unlock();
                }
                if (videoEngine.showView != null) {
                    videoEngine.showView.requestRender();
                }
            }
        } else {
            // A null bitmap removes any stored background.
            com.ralbevan.mobile.util.Logger.info("YYVideo", "clearBackgroundDisplay");
            videoEngine.backgroundLock.lock();
            videoEngine.backgroundImage = null;
            videoEngine.backgroundLock.unlock();
        }
    }

    @Override
    public final void addConnectStateListener(ConnectStateListener l) {
        if (l != null) {
            synchronized (listeners) {
                listeners.add(l);
            }
        }
    }

    @Override
    public final void updateRenderInfo(Map<Integer, VideoRenderInfo> renderInfoMap, short widthPx, short heightPx) {
        StringBuilder sb = new StringBuilder();
        sb.append("setupVideoRenderInfo: w -> ").append(widthPx).append(" h -> ").append(heightPx)
                .append(" size -> ").append(renderInfoMap.size()).append("\n");
        for (Map.Entry<Integer, VideoRenderInfo> entry : renderInfoMap.entrySet()) {
            sb.append("seat: ").append(entry.getKey()).append(",canvas: ").append(entry.getValue()).append("\n");
        }
        Logger.info(TAG, sb.toString());

        // set canvas info
        Map map = new HashMap<>();
        for (Map.Entry<Integer, VideoRenderInfo> entry : renderInfoMap.entrySet()) {
            if (null != EntityTransverter.toInteractiveUserInfo(entry.getValue())) {
                map.put(entry.getKey(), EntityTransverter.toInteractiveUserInfo(entry.getValue()));
            }
        }
        videoEngine.setInteractiveUsers(map, widthPx, heightPx, 0L);

        // set video rate
        int micCount = context.getChannelManager().getChannelUser().size();
        int videoMicCount = map.size();
        int rate = 20;
        // Base value from video seats: 1–2 gives 17, 3–4 gives 18, 5–6 gives 19, and any other
        // count keeps 20. This value survives only when micCount is above 6. For example, 8 users
        // and 4 video seats give 18.
        switch (videoMicCount) {
            case 1:
            case 2:
                rate = 17;
                break;
            case 3:
            case 4:
                rate = 18;
                break;
            case 5:
            case 6:
                rate = 19;
                break;
        }
        // Overrides by user count: 0 or 1 users give 46, and 2 users give 31. For 3–4 users the
        // result is 32, or 31 when 1–2 seats have video. For example, 3 users and 2 video seats
        // give 31.
        if (micCount <= 1) {
            rate = 46;
        } else if (micCount <= 2) {
            rate = 31;
        } else if (micCount <= 4) {
            rate = 32;
            switch (videoMicCount) {
                case 1:
                case 2:
                    rate = 31;
                    break;
            }
        } else if (micCount <= 6) {
            // For 5–6 users, 1 video seat gives 33, 2–3 give 34, and every other count, including
            // 0, gives 35. For example, 5 users and 3 video seats give 34.
            switch (videoMicCount) {
                case 1:
                    rate = 33;
                    break;
                case 2:
                case 3:
                    rate = 34;
                    break;
                case 4:
                case 5:
                case 6:
                    rate = 35;
                    break;
                default:
                    rate = 35;
                    break;
            }
        }
        Logger.info(TAG, "updateVideoRate micCount -> " + micCount + ", videoMicCount -> " + videoMicCount + ", type -> " + rate);
        videoEngine.setVideoSize(480, 480);
        videoEngine.setResolutionType(rate);
    }

    @Override
    public final void release() {
        Logger.info(TAG, "VideoService startPreview. ");
        if (config.enabled) {
            videoEngine.startPreview();
        }
    }

    @Override
    public final void startPreview() {
        Logger.info(TAG, "VideoService stopPreview. ");
        videoEngine.stopPreview();
    }

    @Override
    public final void stopPreview() {
        Logger.info(TAG, "VideoService pauseVideo. ");
        videoEngine.setVideoPaused(true);
        videoEngine.stopPreview();
    }

    @Override
    public final void switchCamera() {
        Logger.info(TAG, "VideoService resumeVideo. ");
        videoEngine.setVideoPaused(false);
        if (config.enabled) {
            videoEngine.startPreview();
        }
    }

    @Override
    public final void flush() {
        // The index toggles between the front and back cameras before the switch.
        if (cameraIndex == CameraIds.getFrontCameraId()) {
            cameraIndex = CameraIds.getBackCameraId();
        } else {
            cameraIndex = CameraIds.getFrontCameraId();
        }
        videoEngine.switchCamera(cameraIndex, videoEngine.captureWidth, videoEngine.captureHeight);
        Logger.info(TAG, "VideoService switchCamera -> " + cameraIndex);
    }

    @Override
    public final void setLocalMute(boolean muted) {
        videoEngine.setVideoPaused(muted);
        com.ralbevan.mobile.util.Logger.warn("YYVideo", "muteLocalVideoStream:muted=" + muted);
        if (videoEngine.sdkReady) {
            VideoProxyHolder.getProxy().yyvideo_mute_local_video_stream(muted);
        }
    }

    @Override
    public final void setRemoteMute(boolean muted) {
        com.ralbevan.mobile.util.Logger.warn("YYVideo", "muteAllRemoteVideoStreams:muted=" + muted);
        if (videoEngine.sdkReady) {
            VideoProxyHolder.getProxy().yyvideo_mute_all_remote_video_streams(muted);
        }
    }

    @Override
    public final void setMuted(long uid, boolean muted) {
        Logger.info(TAG, "VideoService muteRemoteVideoStream uid -> " + uid + ", muted -> " + muted);
        com.ralbevan.mobile.util.Logger.warn("YYVideo", "muteRemoteVideoStream:uid=" + uid + " muted=" + muted);
        if (videoEngine.sdkReady) {
            VideoProxyHolder.getProxy().yyvideo_mute_remote_video_stream(uid, muted);
        }
    }

    @Override
    public final void setRotation(int mode) {
        Logger.info(TAG, "VideoService setLocalVideoMirrorMode mode -> " + mode);
        if (mode == 1) {
            videoEngine.setMirror(true);
        } else if (mode == 2) {
            videoEngine.setMirror(false);
        }
    }

    @Override
    public final void setVolume(int speaker) {
        videoEngine.setRenderMode(YYVideo.RenderMode.valueOf(speaker));
    }

    @Override
    public final void setLoopback(boolean enable) {
        videoEngine.setCaptureEnabled(enable);
    }

    @Override
    public final void setSize(int lut, int smooth) {
        int smoothStrength;
        // a non-negative smooth value disables the lut strength
        if (smooth >= 0) {
            smoothStrength = Math.min(Math.max(smooth, 0), 100);
            lut = 0;
        } else {
            smoothStrength = Math.min(Math.max(smooth, -100), 0);
        }
        videoEngine.lutStrength = lut;
        videoEngine.lutStrength = Math.min(Math.max(videoEngine.lutStrength, 0), 100);
        videoEngine.smoothStrength = smoothStrength;
        com.ralbevan.mobile.util.Logger.info("YYVideo", "setBeautifyStrength. lut = " + videoEngine.lutStrength + ", smooth = " + videoEngine.smoothStrength);
    }

    @Override
    public final void setStatistics(int[] uid, int[] width, int[] height, int[] bytes, int[] volume, int[] status, int[] vmuted) {
        videoInfo = new VideoInfo(uid, width, height, bytes, volume, status, vmuted);
        if (uid != null && uid.length > 0) {
            VideoProxyHolder.getProxy().yyvideo_setVideoInfoList2(uid, width, height, bytes, volume, status, vmuted);
        }
    }

    @Override
    public final void setOptions(Map<Integer, Integer> options) {
        synchronized (configs) {
            configs.clear();
            configs.putAll(options);
        }
    }

    @Override
    public final void setSmoothListener(VideoPlaySmoothStatusListener l) {
        videoEngine.smoothStatusListener = l;
    }

    @Override
    public final boolean isReady() {
        return videoEngine.playSmooth;
    }

    @Override
    public final void reset() {
        com.ralbevan.mobile.util.Logger.info("YYVideo", "clearRenderData");
        videoEngine.renderFrameLock.lock();
        try {
            if (videoEngine.renderFrame != null) {
                videoEngine.renderFrame.hasData = false;
                videoEngine.renderFrame.height = 0;
                videoEngine.renderFrame.width = 0;
                videoEngine.renderFrame.pendingData = null;
                videoEngine.renderFrame.pendingLength = 0;
            }
        } finally {
            videoEngine.renderFrameLock.unlock();
        }
    }

    @Override
    public final boolean dumpFrame(int seat, OutputStream stream) {
        return videoEngine.dumpFrame(seat, stream);
    }

    @Override
    public final boolean isPlaying() {
        return videoEngine.torchSupported;
    }

    @Override
    public final void setEnabled(boolean bEnable) {
        if (!videoEngine.torchSupported) {
            com.ralbevan.mobile.util.Logger.debug("YYVideo", "enableTorch camera does not support torch");
            return;
        }
        videoEngine.cameraLock.lock();
        try {
            if (videoEngine.camera != null) {
                videoEngine.camera.setTorch(bEnable);
            }
        } catch (Exception e) {
            com.ralbevan.mobile.util.Logger.error("YYVideo", "enableTorch " + bEnable + " failed");
        } finally {
            videoEngine.cameraLock.unlock();
        }
    }

    @Override
    public final Map<Integer, Long> getVideoStatistics() {
        Map<Integer, Long> result = new HashMap<>();
        return result;
    }

    @Override
    public final void onStatusChange(int handlerId) {
        Logger.info(TAG, "VideoService onStatusChange -> status(" + handlerId + ")");
        HandlerThreads.getMediaHandler().post(() -> handleStatus(handlerId, 0, 0));
    }

    @Override
    public final void onStatusChange(int handlerId, long param1) {
        Logger.info(TAG, "VideoService onStatusChange -> status(" + handlerId + ") param(" + param1 + ")");
        HandlerThreads.getMediaHandler().post(() -> handleStatus(handlerId, param1, 0));
    }

    @Override
    public final void onStatusChange(int handlerId, long param1, long param2) {
        Logger.info(TAG, "VideoService onStatusChange -> status(" + handlerId + ") param(" + param1 + ") param2(" + param2 + ")");
        HandlerThreads.getMediaHandler().post(() -> handleStatus(handlerId, param1, param2));
    }

    @Override
    public final void onStatusChange(int handlerId, long denyPL, long sid, int mediaType) {
        Logger.info(TAG, "VideoService onStatusChange -> status(" + handlerId + ") timestamp(" + denyPL + ") sid(" + sid + ") mediaType(" + mediaType + ")");
    }

    @Override
    public final void onStatusChange(int handlerId, long uid, long sid, short rescode) {
        Logger.info(TAG, "VideoService onStatusChange -> status(" + handlerId + ") uid(" + uid + ") sid(" + sid + ") resCode("
                + rescode + ")");
    }

    @Override
    public final void onStatusChange(int handlerId, long[] params) {
        Logger.info(TAG, "VideoService onStatusChange -> status(" + handlerId + ") params" + StatusFormatter.joinLongs(params));
        HandlerThreads.getMediaHandler().post(() -> {
            long param1 = 0;
            long param2 = 0;
            switch (handlerId) {
                case 18001:
                    Logger.info(TAG, "OnVideoStatusListener [OP_VIDEO_MIC_INFO_UPDATE] -> " + StatusFormatter.formatStatusArray(handlerId, params));
                    context.getUserMicConnector().onMicStatusUpdate(params, 1);
                    break;
                case 18002:
                    Logger.info(TAG, "OnVideoStatusListener [OP_VIDEO_ROOM_USER_LIST] -> " + StatusFormatter.formatStatusArray(handlerId, params));
                    context.getChannelManager().onQueryChannelUserListResult(params);
                    break;
                case 18003:
                    Logger.info(TAG, "OnVideoStatusListener [OP_VIDEO_ENABLE_MIC_RES] -> " + StatusFormatter.formatStatusArray(handlerId, params));
                    context.getUserMicConnector().onSendClientRoleResult(params, 1);
                    break;
                case 18004:
                    Logger.info(TAG, "OnVideoStatusListener [OP_VIDEO_ENABLE_MIC_FAILED] -> " + StatusFormatter.formatStatusArray(handlerId, params));
                    context.getUserMicConnector().onSendClientRoleTimeout(params, 1);
                    break;
                case 18005:
                    Logger.info(TAG, "OnVideoStatusListener [OP_VIDEO_GET_USER_ROOM_LIST_FAILED] -> " + StatusFormatter.formatStatusArray(handlerId, params));
                    context.getChannelManager().onQueryChannelUserListTimeout(params);
                    break;
                case 5002: {
                    context.getStatisticsManager().setTimestamp(1100, SystemClock.elapsedRealtime(), true);
                    long uid = 0;
                    // With fewer than three entries, the uid and both parameters reported in the
                    // callback stay 0.
                    if (params != null && params.length >= 3) {
                        uid = params[0];
                        param1 = params[1];
                        param2 = params[2];
                    }
                    int elapse = context.getStatisticsManager().getElapsedTsFromJoinChannel();
                    Logger.info("AV_SDK", "OnVideoStatusListener [OP_FIRST_IFRAME_ARRIVE] -> " + StatusFormatter.formatStatusArray(handlerId, params)
                            + ", elapse:" + elapse
                    );
                    context.getAVEngineCallback().onFirstRemoteVideoFrame(uid, (int) param1, (int) param2, elapse);
                    break;
                }
                default:
                    if (params != null) {
                        if (params.length > 0) {
                            param1 = params[0];
                        }
                        if (params.length > 1) {
                            param2 = params[1];
                        }
                    }
                    handleStatus(handlerId, param1, param2);
                    break;
            }
        });
    }

    @Override
    public final String getVersion() {
        int currentFrameCount = VideoProxyHolder.getProxy().yyvideo_getPlayedFrameCount();
        int frameRate = currentFrameCount - playedFrameCount;
        playedFrameCount = currentFrameCount;
        return "----------Video statistics----------\nVideoDataFlow: read "
                + VideoProxyHolder.getProxy().yyvideo_getReadCodeRate() + " bps, write "
                + VideoProxyHolder.getProxy().yyvideo_getWriteCodeRate() + " bps rtt: "
                + VideoProxyHolder.getProxy().yyvideo_getRtt() + "\nLossPkgCount: "
                + VideoProxyHolder.getProxy().yyvideo_getLossPackageCount() + " LossRate: "
                + VideoProxyHolder.getProxy().yyvideo_getLossRate() + "\nPlayFrameRate: " + frameRate + "\n";
    }

    private boolean joinChannel(ChannelJoinInfo joinInfo) {
        // Joins with the uid, timestamp and cookie from the join response. The live policy is set
        // only for a ready session (on when not busy), then the proxy list is set and video
        // starts, in that order. Any exception is logged and reported as false.
        long channelId = joinInfo.sid;
        byte[] payload = joinInfo.payload;
        SdkJoinChannelRes res = joinInfo.res;
        try {
            videoEngine.joinChannel(res.uid, channelId, 0L, res.timestamp, res.cookie, payload);
            if (config.isReady()) {
                VideoProxyHolder.getProxy().yyvideo_enableMultiConferenceLivePolicy(!config.isBusy());
            }
            List<MediaServerAddr> ipInfoList = EntityTransverter.toIpInfoList(res.videoProxyInfo);
            videoEngine.setVideoProxyList(ipInfoList, 0);
            videoEngine.startVideo();
            Logger.info(TAG, "VideoService firstJoin sid=" + channelId + " mVideoProxyInfo=" + res);
            return true;
        } catch (Exception e) {
            Logger.warn(TAG, "VideoService start video failed", e);
            return false;
        }
    }

    private boolean reJoinChannel(ChannelJoinInfo joinInfo) {
        // Unlike joinChannel, only the channel rejoin with the new proxy list is done. Video is
        // not restarted and the live policy is not touched. Any exception gives false.
        long sid = joinInfo.sid;
        byte[] payload = joinInfo.payload;
        SdkJoinChannelRes res = joinInfo.res;
        try {
            Logger.info(TAG, "VideoService reJoin sid=" + sid + " mVideoProxyInfo=" + res);
            List<MediaServerAddr> ipInfoList = EntityTransverter.toIpInfoList(res.videoProxyInfo);
            videoEngine.rejoinChannel(sid, 0L, res.timestamp, ipInfoList, payload, 0);
            return true;
        } catch (Exception e) {
            Logger.warn(TAG, "VideoService reJoin failed", e);
            return false;
        }
    }

    private void handleStatus(int handlerId, long param1, long param2) {
        // Only these ids cause effects: 5003 and 6004 notify connected, 5004 notifies
        // disconnected, 5007 reports a camera error, 5011 requests the channel again, 5020 reports
        // the local preview drawn, 19001 reports a kick, and 6003, 5022 and 5002 report first
        // remote packet, decode and frame. All other ids are only logged or ignored.
        switch (handlerId) {
            case 5003:
            case 6004:
                Logger.info(TAG, "OnVideoStatusListener [OP_NETWORK_CONNECTED] -> " + handlerId);
                notifyConnectState(true);
                break;
            case 5004:
                Logger.info(TAG, "OnVideoStatusListener [OP_NETWORK_DISCONNECTED]");
                notifyConnectState(false);
                break;
            case 5005:
                Logger.info(TAG, "OnVideoStatusListener [OP_REMOTE_VIDEO_RESOLUTION_CHANGED]");
                break;
            case 5006:
                Logger.info(TAG, "OnVideoStatusListener [OP_CAMERA_RESOLUTION_SET]");
                break;
            case 5007:
                Logger.info(TAG, "OnVideoStatusListener [OP_CAMERA_OPEN_ERROR] -> " + handlerId);
                context.getAVEngineCallback().onLocalVideoStateChanged(2, 2);
                context.getAVEngineCallback().onError(AVEngineConstant.ErrorCode.ERR_OPEN_CAMERA);
                break;
            case 5010:
                Logger.info(TAG, "OnVideoStatusListener [OP_NETWORK_RECONNECTING]");
                break;
            case 5011:
                Logger.info(TAG, "OnVideoStatusListener [OP_NETWORK_REQUEST_REGET] sid -> " + param1);
                // The re-request uses config.userId and config.startTime rather than the sid
                // carried in param1.
                context.getChannelManager().regetChannelReq(config.userId, config.startTime);
                break;
            case 5019:
                break;
            case 5020:
                Logger.info(TAG, "OnVideoStatusListener [OP_CAMERA_PREVIEW_DRAWN] -> " + handlerId);
                context.getAVEngineCallback().onLocalVideoStateChanged(1, 0);
                break;
            case 5023:
                Logger.info(TAG, "OnVideoStatusListener [OP_VIDEO_MIX_INFO_CHANGED] video mix info -> " + param1);
                break;
            case 5024:
                Logger.info(TAG, "OnVideoStatusListener [OP_VIDEO_CROP_INFO_CHANGED]");
                break;
            case 5025:
                Logger.info(TAG, "OnVideoStatusListener [OP_VIDEO_ORIENTATION_CHANGED]");
                break;
            case 5026:
                Logger.info(TAG, "OnVideoStatusListener [OP_VIDEO_BLEND_UID_CHANGED] -> blend uid changed");
                break;
            case 5027:
                Logger.info(TAG, "OnVideoStatusListener [OP_UPSTREAM_BANDWIDTH_LOW] -> upstream bandwidth low");
                break;
            case 5028:
                Logger.info(TAG, "OnVideoStatusListener [OP_UPSTREAM_BANDWIDTH_NORMAL] -> upstream bandwidth normal");
                break;
            case 5029:
                Logger.info(TAG, "OnVideoStatusListener [OP_PLAY_RECORD_PROCESS_DONE] -> video process done");
                break;
            case 5030:
                Logger.info(TAG, "OnVideoStatusListener [OP_PLAY_RECORD_PROCESS_PERCENT] -> video process percentage " + param1);
                break;
            case 5031:
                Logger.info(TAG, "OnVideoStatusListener [OP_VIDEO_RENDER_MODE_CHANGED] -> render mode changed " + param1);
                break;
            case 6002:
                Logger.info(TAG, "OnVideoStatusListener [OP_INVALID_CAMERA_INDEX]");
                break;
            case 9000:
                Logger.info(TAG, "OnVideoStatusListener [OP_STATE_P2P_CONNECTED]");
                break;
            case 9001:
                Logger.info(TAG, "OnVideoStatusListener [OP_STATE_P2P_DISCONNECTED]");
                break;
            case 10000:
            case 10001:
                break;
            case 12001:
                Logger.info(TAG, "OnVideoStatusListener [OP_CONNECT_ERROR]");
                break;
            case 12002:
                Logger.info(TAG, "OnVideoStatusListener [OP_PK_STREAM_STATE_CHANGED] pk mark -> " + (param1 == 1L));
                break;
            case 16001:
                Logger.info(TAG, "OnVideoStatusListener [OP_SUCCESS_VS_IP_REPORT]");
                break;
            case 16002:
                Logger.info(TAG, "OnVideoStatusListener [OP_FAIL_VS_IP_REPORT]");
                break;
            case 16003:
                Logger.info(TAG, "OnVideoStatusListener [OP_MEDIA_VIDEO_FLAG_REPORT]");
                break;
            case 17000:
                Logger.info(TAG, "OnVideoStatusListener [OP_RENDER_ENV_INIT_FAILED]");
                break;
            case 19001:
                Logger.info(TAG, "OnVideoStatusListener [TEST_OP_KICKED]");
                // param1 is narrowed to int for the kick callback.
                context.getAVEngineCallback().onKicked((int) param1);
                break;
            case 6003:
                StatusFormatter.formatStatus(handlerId, param1, param2);
                Logger.info(TAG, "OnVideoStatusListener [OP_FIRST_PACKET_RECEIVED] -> " + StatusFormatter.formatStatus(handlerId, param1, param2));
                context.getAVEngineCallback().onFirstRemoteVideoPkgReceived(param1);
                break;
            case 5022:
                StatusFormatter.formatStatus(handlerId, param1, param2);
                Logger.info(TAG, "OnVideoStatusListener [OP_FIRST_IFRAME_ASSEMBLED] -> " + StatusFormatter.formatStatus(handlerId, param1, param2)
                        + ", myUid -> " + context.getMediaSdkState().startTime);
                context.getAVEngineCallback().onFirstRemoteVideoDecoded(param1, context.getStatisticsManager().getElapsedTsFromJoinChannel());
                break;
            // Reached only from the value overloads and the default branch. Here param2 is passed
            // both as the uid and as the third int argument.
            case 5002: {
                StatusFormatter.formatStatus(handlerId, param1, param2);
                Logger.info(TAG, "OnVideoStatusListener [OP_FIRST_IFRAME_ARRIVE] -> " + StatusFormatter.formatStatus(handlerId, param1, param2));
                int elapse = context.getStatisticsManager().getElapsedTsFromJoinChannel();
                context.getAVEngineCallback().onFirstRemoteVideoFrame(param2, (int) param1, (int) param2, elapse);
                break;
            }
            default:
                break;
        }
    }

    private void notifyConnectState(boolean connected) {
        // Listeners are copied under the lock and called outside it. A listener added during a
        // notification is reached only from the next one.
        Set<ConnectStateListener> snapshot;
        synchronized (listeners) {
            snapshot = new HashSet<>(listeners);
        }
        for (ConnectStateListener listener : snapshot) {
            listener.onConnectStateChanged(connected);
        }
    }

    /**
     * Stores the array references exactly as given to the constructor. The no-argument form leaves
     * every array null.
     */
    static final class VideoInfo {
        int[] uids;
        int[] widths;
        int[] heights;
        int[] bitrates;
        int[] frameRates;
        int[] mediaTypes;
        int[] flags;

        public VideoInfo() {}

        public VideoInfo(int[] _uids, int[] _widths, int[] _heights,
                         int[] _bitrates, int[] _frameRates, int[] _mediaTypes, int[] _flags) {
            this.uids = _uids;
            this.widths = _widths;
            this.heights = _heights;
            this.bitrates = _bitrates;
            this.frameRates = _frameRates;
            this.mediaTypes = _mediaTypes;
            this.flags = _flags;
        }
    }
}
