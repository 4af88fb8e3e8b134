/*
 * Video channel contract built on ExtendedService. It covers attaching a GLSurfaceView, rendering
 * bitmaps, preview and camera switching, muting, rotation, volume, statistics and option maps.
 * VideoServiceProxy implements it by forwarding each call, and EmptyVideoService implements every
 * method as a no-op. Callers must therefore handle false and empty results.
 */
package sg.bigo.opensdk.audio;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.io.OutputStream;
import java.util.Map;

import sg.bigo.opensdk.api.impl.VideoPlaySmoothStatusListener;
import sg.bigo.opensdk.api.struct.VideoRenderInfo;

/**
 * @description 视频通道的接口
 */
public interface VideoService extends ExtendedService {
    void attachView(GLSurfaceView surfaceView);

    boolean dumpFrame(int index, OutputStream outputStream);

    void flush();

    String getVersion();

    boolean isPlaying();

    /**
     * This is the video service's own readiness, separate from SessionState.isReady.
     */
    boolean isReady();

    void release();

    void renderFrame(Bitmap bitmap, int width, int height);

    void reset();

    void setEnabled(boolean enabled);

    void setLocalMute(boolean mute);

    void setLoopback(boolean loopback);

    void setMuted(long uid, boolean muted);

    void setOptions(Map<Integer, Integer> map);

    void setRemoteMute(boolean mute);

    void setRotation(int rotation);

    void setSize(int width, int height);

    void setSmoothListener(VideoPlaySmoothStatusListener videoPlaySmoothStatusListener);

    void setStatistics(int[] first, int[] second, int[] third, int[] fourth, int[] fifth, int[] sixth, int[] seventh);

    void setVolume(int volume);

    void startPreview();

    void stopPreview();

    void switchCamera();

    void updateRenderInfo(Map<Integer, VideoRenderInfo> map, short width, short height);
}
