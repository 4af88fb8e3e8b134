/*
 * Video service facade that picks its delegate once, at construction. It uses the full
 * implementation when Constants.SUPPORT_VIDEO is set and EmptyVideoService otherwise. Every
 * interface method forwards its arguments unchanged to that delegate and returns the delegate's
 * result, with AppMethodBeat entry and exit markers around each call. The proxy keeps no state of
 * its own beyond the delegate and enforces no call order.
 */
package sg.bigo.opensdk.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.impl.Constants;
import sg.bigo.opensdk.api.impl.VideoPlaySmoothStatusListener;
import sg.bigo.opensdk.api.struct.VideoRenderInfo;
import sg.bigo.opensdk.lbs.client.ChannelJoinInfo;
import sg.bigo.opensdk.lbs.client.LbsCallback;
import sg.bigo.opensdk.rtm.IpInfo;

/**
 * @description 视频通道服务的代理，按是否支持视频选择真实实现或空实现
 */
public class VideoServiceProxy implements VideoService {
    /**
     * Per-class log tag, set in the static initializer.
     */
    private static final String logTag;
    private IAVContext avContext;
    /**
     * Chosen in the constructor and never reassigned here, so the video mode cannot change for the
     * life of this proxy.
     */
    private VideoService service;
    /**
     * Shared session object handed to the full implementation at construction.
     */
    private SessionState sessionState;

    static {
        AppMethodBeat.i(29377);
        logTag = Constants.getLogTag(VideoServiceProxy.class);
        AppMethodBeat.o(29377);
    }

    public VideoServiceProxy(Context context, IAVContext avContext, SessionState sessionState) {
        AppMethodBeat.i(29339);
        this.sessionState = sessionState;
        this.avContext = avContext;
        // SUPPORT_VIDEO is read only here. When it is false, the context, AV context and session
        // are not passed on, and every later call becomes a no-op returning false or an empty
        // string.
        this.service = Constants.SUPPORT_VIDEO ? new VideoServiceImpl(context, avContext, sessionState) : new EmptyVideoService();
        AppMethodBeat.o(29339);
    }

    @Override
    public final void prepare() {
        // Entry marker first, delegation second, exit marker last; every method below has this
        // same three-step shape.
        AppMethodBeat.i(29340);
        this.service.prepare();
        AppMethodBeat.o(29340);
    }

    @Override
    public final void stop() {
        AppMethodBeat.i(29341);
        this.service.stop();
        AppMethodBeat.o(29341);
    }

    @Override
    public final boolean bindService() {
        AppMethodBeat.i(29342);
        // The result is held in a local so the exit marker runs before the return; the other
        // returning methods follow this pattern.
        boolean isRunning = this.service.bindService();
        AppMethodBeat.o(29342);
        return isRunning;
    }

    @Override
    public final boolean start(ChannelJoinInfo channelJoinInfo) {
        AppMethodBeat.i(29343);
        // Returns whatever the delegate reports; with the empty delegate this is always false,
        // whatever the join info.
        boolean sendRequest = this.service.start(channelJoinInfo);
        AppMethodBeat.o(29343);
        return sendRequest;
    }

    @Override
    public final void startPk(LbsCallback lbsCallback) {
        AppMethodBeat.i(29344);
        // The callback is passed through; with the empty delegate it is never invoked.
        this.service.startPk(lbsCallback);
        AppMethodBeat.o(29344);
    }

    @Override
    public final void unPrepare() {
        AppMethodBeat.i(29345);
        this.service.unPrepare();
        AppMethodBeat.o(29345);
    }

    @Override
    public final void stopPk() {
        AppMethodBeat.i(29346);
        this.service.stopPk();
        AppMethodBeat.o(29346);
    }

    @Override
    public final void markClientRole(int mode) {
        AppMethodBeat.i(29347);
        this.service.markClientRole(mode);
        AppMethodBeat.o(29347);
    }

    @Override
    public final void enableMic(long id, boolean enabled, int state) {
        AppMethodBeat.i(29348);
        // Arguments reach the delegate in the same order, with no checks on the id or state.
        this.service.enableMic(id, enabled, state);
        AppMethodBeat.o(29348);
    }

    @Override
    public final void addConnectStateListener(ConnectStateListener connectStateListener) {
        AppMethodBeat.i(29349);
        // Registration goes straight to the delegate. The proxy keeps no listener list, so a
        // listener added under the empty delegate receives nothing.
        this.service.addConnectStateListener(connectStateListener);
        AppMethodBeat.o(29349);
    }

    @Override
    public final void queryChannelUserList(long id, int state) {
        AppMethodBeat.i(29350);
        this.service.queryChannelUserList(id, state);
        AppMethodBeat.o(29350);
    }

    @Override
    public final void onRegetChannelRes(long id, List<IpInfo> list) {
        AppMethodBeat.i(29351);
        // The list reference is passed on as is, with no copy or null check here.
        this.service.onRegetChannelRes(id, list);
        AppMethodBeat.o(29351);
    }

    @Override
    public final void setAppId(int quality) {
        AppMethodBeat.i(29352);
        this.service.setAppId(quality);
        AppMethodBeat.o(29352);
    }

    @Override
    public final void attachView(GLSurfaceView surfaceView) {
        AppMethodBeat.i(29353);
        // The view is handed over untouched; with the empty delegate nothing is drawn to it.
        this.service.attachView(surfaceView);
        AppMethodBeat.o(29353);
    }

    @Override
    public final void renderFrame(Bitmap bitmap, int width, int height) {
        AppMethodBeat.i(29354);
        this.service.renderFrame(bitmap, width, height);
        AppMethodBeat.o(29354);
    }

    @Override
    public final void updateRenderInfo(Map<Integer, VideoRenderInfo> map, short width, short height) {
        AppMethodBeat.i(29355);
        // Width and height stay short across the forward, and the map is passed as is.
        this.service.updateRenderInfo(map, width, height);
        AppMethodBeat.o(29355);
    }

    @Override
    public final void release() {
        AppMethodBeat.i(29356);
        // Later calls still go to the same delegate after release, because the proxy never swaps
        // or clears it.
        this.service.release();
        AppMethodBeat.o(29356);
    }

    @Override
    public final void startPreview() {
        AppMethodBeat.i(29357);
        this.service.startPreview();
        AppMethodBeat.o(29357);
    }

    @Override
    public final void stopPreview() {
        AppMethodBeat.i(29358);
        this.service.stopPreview();
        AppMethodBeat.o(29358);
    }

    @Override
    public final void switchCamera() {
        AppMethodBeat.i(29359);
        this.service.switchCamera();
        AppMethodBeat.o(29359);
    }

    @Override
    public final void flush() {
        AppMethodBeat.i(29360);
        this.service.flush();
        AppMethodBeat.o(29360);
    }

    @Override
    public final boolean isPlaying() {
        AppMethodBeat.i(29361);
        boolean isPlaying = this.service.isPlaying();
        AppMethodBeat.o(29361);
        return isPlaying;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        AppMethodBeat.i(29362);
        this.service.setEnabled(enabled);
        AppMethodBeat.o(29362);
    }

    @Override
    public final void setLocalMute(boolean mute) {
        AppMethodBeat.i(29363);
        this.service.setLocalMute(mute);
        AppMethodBeat.o(29363);
    }

    @Override
    public final void setRemoteMute(boolean mute) {
        AppMethodBeat.i(29364);
        this.service.setRemoteMute(mute);
        AppMethodBeat.o(29364);
    }

    @Override
    public final void setMuted(long uid, boolean muted) {
        AppMethodBeat.i(29365);
        this.service.setMuted(uid, muted);
        AppMethodBeat.o(29365);
    }

    @Override
    public final void setRotation(int rotation) {
        AppMethodBeat.i(29366);
        this.service.setRotation(rotation);
        AppMethodBeat.o(29366);
    }

    @Override
    public final void setVolume(int volume) {
        AppMethodBeat.i(29367);
        this.service.setVolume(volume);
        AppMethodBeat.o(29367);
    }

    @Override
    public final void setLoopback(boolean loopback) {
        AppMethodBeat.i(29368);
        this.service.setLoopback(loopback);
        AppMethodBeat.o(29368);
    }

    @Override
    public final void setSize(int width, int height) {
        AppMethodBeat.i(29369);
        this.service.setSize(width, height);
        AppMethodBeat.o(29369);
    }

    @Override
    public final void setStatistics(int[] first, int[] second, int[] third, int[] fourth, int[] fifth, int[] sixth, int[] seventh) {
        AppMethodBeat.i(29370);
        // All seven arrays are forwarded in parameter order, with no length checks or copies here.
        this.service.setStatistics(first, second, third, fourth, fifth, sixth, seventh);
        AppMethodBeat.o(29370);
    }

    @Override
    public final void setOptions(Map<Integer, Integer> map) {
        AppMethodBeat.i(29371);
        this.service.setOptions(map);
        AppMethodBeat.o(29371);
    }

    @Override
    public final void setSmoothListener(VideoPlaySmoothStatusListener videoPlaySmoothStatusListener) {
        AppMethodBeat.i(29372);
        this.service.setSmoothListener(videoPlaySmoothStatusListener);
        AppMethodBeat.o(29372);
    }

    @Override
    public final boolean isReady() {
        AppMethodBeat.i(29373);
        // Reports the video delegate's readiness, not SessionState.isReady, which checks the
        // session mode.
        boolean isReady = this.service.isReady();
        AppMethodBeat.o(29373);
        return isReady;
    }

    @Override
    public final void reset() {
        AppMethodBeat.i(29374);
        // Resetting affects only the delegate; the delegate choice itself stays fixed.
        this.service.reset();
        AppMethodBeat.o(29374);
    }

    @Override
    public final boolean dumpFrame(int index, OutputStream outputStream) {
        AppMethodBeat.i(29375);
        // Any writing to the stream happens in the delegate; the empty one returns false and
        // leaves the stream untouched.
        boolean dumpFrame = this.service.dumpFrame(index, outputStream);
        AppMethodBeat.o(29375);
        return dumpFrame;
    }

    @Override
    public final String getVersion() {
        AppMethodBeat.i(29376);
        // Empty string under the empty delegate; otherwise whatever the full implementation
        // returns.
        String version = this.service.getVersion();
        AppMethodBeat.o(29376);
        return version;
    }
}
