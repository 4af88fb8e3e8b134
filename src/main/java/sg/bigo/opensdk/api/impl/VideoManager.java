/*
 * Passes the engine's video calls to the video service that the context supplies on each call. It
 * keeps only the layout state and the mute state itself. Canvas and view changes are guarded by
 * the object lock and rebuild the seat map, which is sent with the view's size only once a view is
 * attached. A beauty flag gates strength changes, and mute maps are compared per channel so the
 * app hears only new or changed flags.
 */
package sg.bigo.opensdk.api.impl;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import sg.bigo.opensdk.api.IVideoManagerEx;
import sg.bigo.opensdk.api.callback.OnVideoPlaySmoothStatusListener;
import sg.bigo.opensdk.api.struct.BigoRendererView;
import sg.bigo.opensdk.api.struct.VideoCanvas;
import sg.bigo.opensdk.api.struct.VideoRenderInfo;
import sg.bigo.opensdk.audio.VideoService;
import sg.bigo.opensdk.util.Logger;

/**
 * The video calls of the engine, handed to the context's video service under the names it holds
 * for them. The local canvas takes seat 0 and the remote ones the next seats in canvas order; each
 * change of canvases or of the renderer view sends the whole layout again. Server mute maps are
 * kept per channel, and a changed flag is told to the app.
 */
public class VideoManager implements IVideoManagerEx {
    private static final String TAG = Constants.getLogTag(VideoManager.class);
    private final AVContext mAvContext;
    /**
     * Registered with the service once, in the constructor; setOnVideoPlaySmoothStatusListener
     * only swaps the app listener held inside it, so the service registration never needs redoing.
     */
    private final VideoPlaySmoothStatusListener mSmoothListener = new VideoPlaySmoothStatusListener();
    /**
     * A TreeSet with no comparator, so VideoCanvas must be comparable; its order fixes the remote
     * seats, and a canvas comparing equal to one already held is not added.
     */
    private final TreeSet<VideoCanvas> mRemoteCanvases = new TreeSet<>();
    /**
     * Channel sid to a map of uid to mute flag, holding the last map passed in for that channel.
     */
    private final Map<Long, Map<Long, Boolean>> mServerMutedStatus = new HashMap<>();
    private VideoCanvas mLocalCanvas;
    private BigoRendererView mRendererView;
    private boolean mBeautyEnabled = true;

    public VideoManager(AVContext avContext) {
        mAvContext = avContext;
        service().setSmoothListener(mSmoothListener);
    }

    private VideoService service() {
        return mAvContext.getVideoService();
    }

    @Override
    public boolean getVideoPlaySmoothStatus() {
        return service().isReady();
    }

    @Override
    public void switchCamera() {
        service().flush();
    }

    @Override
    public void startPreview() {
        service().release();
    }

    @Override
    public void stopPreview() {
        service().startPreview();
    }

    @Override
    public void enableLocalVideo(boolean enabled) {
        service().setLoopback(enabled);
    }

    @Override
    public void muteLocalVideoStream(boolean muted) {
        service().setLocalMute(muted);
    }

    @Override
    public void muteAllRemoteVideoStreams(boolean muted) {
        service().setRemoteMute(muted);
    }

    @Override
    public void muteRemoteVideoStream(long uid, boolean muted) {
        service().setMuted(uid, muted);
    }

    @Override
    public void enableVideo() {
        service().switchCamera();
    }

    @Override
    public void disableVideo() {
        service().stopPreview();
    }

    @Override
    public void setVideoRateArrays(int[] width, int[] height, int[] bitrate, int[] framerate, int[] level, int[] maxlvl,
                                   int[] keyframe) {
        service().setStatistics(width, height, bitrate, framerate, level, maxlvl, keyframe);
    }

    @Override
    public void setVideoConfigs(Map<Integer, Integer> videoConfigs) {
        service().setOptions(videoConfigs);
    }

    @Override
    public void setLocalVideoMirrorMode(int mode) {
        service().setRotation(mode);
    }

    @Override
    public void setLocalRenderMode(int mode) {
        service().setVolume(mode);
    }

    @Override
    public void setCameraTorchOn(boolean on) {
        service().setEnabled(on);
    }

    @Override
    public boolean isCameraTorchSupported() {
        return service().isPlaying();
    }

    @Override
    public void enableBeautyMode(boolean enable) {
        // Disabling sends zero strengths; while disabled, setBeautifyStrength drops its values
        // instead of storing them, so re-enabling does not restore an earlier strength.
        mBeautyEnabled = enable;
        if (!enable) {
            service().setSize(0, 0);
        }
    }

    @Override
    public void setBeautifyStrength(int type, int level) {
        if (mBeautyEnabled) {
            service().setSize(type, level);
        }
    }

    @Override
    public boolean snapshot(int streamType, OutputStream outputStream) {
        return service().dumpFrame(streamType, outputStream);
    }

    @Override
    public synchronized void setupLocalVideo(VideoCanvas local) {
        mLocalCanvas = local;
        updateLayout();
    }

    @Override
    public synchronized void setupRemoteVideo(VideoCanvas remote) {
        mRemoteCanvases.add(remote);
        updateLayout();
    }

    @Override
    public synchronized void attachRendererView(BigoRendererView view) {
        // Stored before attaching so that updateLayout, which returns early without a view, now
        // lays out canvases set up earlier.
        mRendererView = view;
        service().attachView(view.getSurfaceView());
        updateLayout();
    }

    @Override
    public synchronized void clearRenderView() {
        // The renderer view stays attached and no layout is sent here; the next setup call sends a
        // layout with only the canvases added after this.
        mLocalCanvas = null;
        mRemoteCanvases.clear();
        service().reset();
    }

    @Override
    public void setOnVideoPlaySmoothStatusListener(OnVideoPlaySmoothStatusListener listener) {
        mSmoothListener.setListener(listener);
    }

    @Override
    public void onServerMutedStatusUpdate(long sid, Map<Long, Boolean> userMutedStatusMap) {
        // The first update for a sid reports every entry; later ones report only new or changed
        // uids, and uids absent from the new map are not reported. Example: previous {7:true}, new
        // {7:true, 9:false} gives only onUserMuteVideo(9, false).
        Map<Long, Boolean> prev = mServerMutedStatus.get(sid);
        for (Map.Entry<Long, Boolean> entry : userMutedStatusMap.entrySet()) {
            Boolean before = prev == null ? null : prev.get(entry.getKey());
            if (before == null || !before.equals(entry.getValue())) {
                mAvContext.getAVEngineCallback().onUserMuteVideo(entry.getKey(), entry.getValue());
            }
        }
        // The caller's map itself becomes the baseline for this sid's next update.
        mServerMutedStatus.put(sid, userMutedStatusMap);
    }

    /** Each canvas's seat, with its place on the renderer view. */
    private void updateLayout() {
        if (mRendererView == null) {
            return;
        }
        Map<Integer, VideoRenderInfo> seats = new HashMap<>();
        // Remote seats start at 1 even without a local canvas: local plus two remotes gives seats
        // 0, 1, 2, while two remotes alone give 1 and 2 and leave seat 0 empty.
        int seat = 0;
        if (mLocalCanvas != null) {
            seats.put(seat, renderInfo(mLocalCanvas));
        }
        for (VideoCanvas canvas : mRemoteCanvases) {
            seats.put(++seat, renderInfo(canvas));
        }
        Logger.info(TAG, "updateLayout seats " + seats.size());
        // Width and height are narrowed to short, so sizes above 32767 wrap.
        service().updateRenderInfo(seats, (short) mRendererView.getWidth(), (short) mRendererView.getHeight());
    }

    private static VideoRenderInfo renderInfo(VideoCanvas canvas) {
        VideoRenderInfo info = new VideoRenderInfo(canvas.uid, canvas.renderMode, canvas.orientation);
        // Without a renderer canvas the info carries no clip bounds.
        if (canvas.rendererCanvas != null) {
            info.setClipBounds(canvas.rendererCanvas.getLeft(), canvas.rendererCanvas.getTop(),
                    canvas.rendererCanvas.getRight(), canvas.rendererCanvas.getBottom());
        }
        return info;
    }
}
