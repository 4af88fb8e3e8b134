/*
 * Null-object VideoService used when video is not supported. The constructor only logs its
 * creation, and every interface method does nothing. Methods returning boolean always return
 * false, and getVersion returns an empty string, so callers asking whether video is bound,
 * started, ready, playing or dumped always get a negative answer. It holds no state beyond the
 * static log tag, so its calls may come in any order.
 */
package sg.bigo.opensdk.audio;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import sg.bigo.opensdk.api.impl.Constants;
import sg.bigo.opensdk.api.impl.VideoPlaySmoothStatusListener;
import sg.bigo.opensdk.api.struct.VideoRenderInfo;
import sg.bigo.opensdk.lbs.client.ChannelJoinInfo;
import sg.bigo.opensdk.lbs.client.LbsCallback;
import sg.bigo.opensdk.rtm.IpInfo;
import sg.bigo.opensdk.util.Logger;

/**
 * @description 视频空通道的实现
 */
public class EmptyVideoService implements VideoService {
    /**
     * Tag computed once in the static block and shared by all instances for logging.
     */
    private static final String logTag;

    static {
        // The AppMethodBeat i and o calls bracket each traced body, and every i needs a matching o
        // on the same path.
        AppMethodBeat.i(29379);
        logTag = Constants.getLogTag(EmptyVideoService.class);
        AppMethodBeat.o(29379);
    }

    public EmptyVideoService() {
        AppMethodBeat.i(29378);
        // This is the class's only side effect; it records in the log that the empty video path
        // was chosen.
        Logger.info(logTag, "EmptyVideoService create.");
        AppMethodBeat.o(29378);
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final void stop() {
    }

    @Override
    public final boolean bindService() {
        // Reports the service as not bound, so callers see video binding fail.
        return false;
    }

    @Override
    public final boolean start(ChannelJoinInfo channelJoinInfo) {
        // Returns false without reading the join info, so no video join is started.
        return false;
    }

    @Override
    public final void startPk(LbsCallback lbsCallback) {
    }

    @Override
    public final void unPrepare() {
    }

    @Override
    public final void stopPk() {
    }

    @Override
    public final void markClientRole(int mode) {
    }

    @Override
    public final void enableMic(long id, boolean enabled, int state) {
    }

    /**
     * The listener is dropped, so it never receives connection changes from this service.
     */
    @Override
    public final void addConnectStateListener(ConnectStateListener connectStateListener) {
    }

    @Override
    public final void queryChannelUserList(long id, int state) {
    }

    @Override
    public final void onRegetChannelRes(long id, List<IpInfo> list) {
    }

    @Override
    public final void setAppId(int quality) {
    }

    @Override
    public final void attachView(GLSurfaceView surfaceView) {
    }

    @Override
    public final void setSize(int width, int height) {
    }

    @Override
    public final void renderFrame(Bitmap bitmap, int width, int height) {
    }

    @Override
    public final void updateRenderInfo(Map<Integer, VideoRenderInfo> map, short width, short height) {
    }

    @Override
    public final void release() {
    }

    @Override
    public final void startPreview() {
    }

    @Override
    public final void stopPreview() {
    }

    @Override
    public final void switchCamera() {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final boolean isPlaying() {
        return false;
    }

    @Override
    public final void setEnabled(boolean enabled) {
    }

    @Override
    public final void setLocalMute(boolean mute) {
    }

    @Override
    public final void setRemoteMute(boolean mute) {
    }

    @Override
    public final void setMuted(long uid, boolean muted) {
    }

    @Override
    public final void setRotation(int rotation) {
    }

    @Override
    public final void setVolume(int volume) {
    }

    @Override
    public final void setLoopback(boolean loopback) {
    }

    @Override
    public final void setStatistics(int[] first, int[] second, int[] third, int[] fourth, int[] fifth, int[] sixth, int[] seventh) {
    }

    @Override
    public final void setOptions(Map<Integer, Integer> map) {
    }

    @Override
    public final void setSmoothListener(VideoPlaySmoothStatusListener videoPlaySmoothStatusListener) {
    }

    @Override
    public final boolean isReady() {
        // Like isPlaying, this always reports false, so readiness checks against the empty service
        // never pass.
        return false;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final boolean dumpFrame(int index, OutputStream outputStream) {
        // Writes nothing to the stream and reports failure.
        return false;
    }

    @Override
    public final String getVersion() {
        // Returns an empty string rather than null, so callers can use the result without a null
        // check.
        return "";
    }
}
