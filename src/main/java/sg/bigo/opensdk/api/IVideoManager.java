package sg.bigo.opensdk.api;

import java.io.OutputStream;
import java.util.Map;

import sg.bigo.opensdk.api.callback.OnVideoPlaySmoothStatusListener;
import sg.bigo.opensdk.api.struct.BigoRendererView;
import sg.bigo.opensdk.api.struct.VideoCanvas;

/**
  * VideoManager for videoservice
  */
public interface IVideoManager {

    /**
     * @return if smooth video play
     */
    boolean getVideoPlaySmoothStatus();

    /**
     * 切换前/后摄像头
     */
    void switchCamera();

    /**
     * 开启预览模式
     */
    void startPreview();

    /**
     * 关闭预览模式
     */
    void stopPreview();

    /**
     * 是否启用本地视频采集
     *
     * @param enabled true：启用，false：禁用
     */
    void enableLocalVideo(boolean enabled);

    /**
     * 停止或恢复发送本地用户的视频流。该方法用于允许/禁止往网络发送本地视频流。
     *
     * @param muted true 将停止发送本地视频流。false 恢复发送本地视频流。
     */
    void muteLocalVideoStream(boolean muted);

    /**
     * Stops/Resumes receiving all remote video stream.
     * 接收/停止接收所有远端用户的视频流
     *
     * @param muted True, mute; false, unmute
     */
    void muteAllRemoteVideoStreams(boolean muted);

    /**
     * 是否接收指定 uid 的用户发送的视频流
     *
     * @param uid userId
     * @param muted true 不接收/false 接收 指定 uid 的视频
     */
    void muteRemoteVideoStream(long uid,boolean muted);

    /**
     * 启动视频模块
     */
    void enableVideo();

    /**
     * Counterpart of enableVideo.
     */
    void disableVideo();
    /**
     * 调整采集,编码的分辨率
     *
     * @param width 发送端的视频宽
     * @param height 发送端的视频高
     * @param bitrate 发送端的视频码率
     * @param framerate 发送端的视频帧率
     * @param level 发送等级
     * @param maxlvl 最大发送等级
     * @param keyframe 关键帧间隔个数
     */
    void setVideoRateArrays(int[] width, int[] height, int[] bitrate, int[] framerate, int[] level, int[] maxlvl,
        int [] keyframe);

    /**
     * 接口传入数字对视频配置项进行配置
     *
     */
    void setVideoConfigs(Map<Integer, Integer> videoConfigs);

    /**
     * 设置本地视频镜像模式
     *
     * @param mode 镜像模式，定义参考 {@link AVEngineConstant.VideoMirrorMode}
     */
    void setLocalVideoMirrorMode(int mode);

    /**
     * 用于设置纹理缩放的渲染模式。
     *
     * @param mode 缩放模式:
     * 0 - AVEngineConstant.RenderMode.FIT_CENTER: 视频尺寸等比缩放，直到视频窗口的一边与窗口边框对齐。
     * 1 - AVEngineConstant.RenderMode.CENTER_CROP: 视频尺寸等比缩放，直到整个窗口被填满。
     */
    void setLocalRenderMode(int mode);

    /**
     * 是否开启前置打光
     *
     * @param on
     */
    void setCameraTorchOn(boolean on);

    /**
     * 是否支持前置打光
     *
     * @return isSupportCameraTorch
     */
    boolean isCameraTorchSupported();

    /**
     * 美颜接口
     *
     * @param enable 是否使能美颜
     */
    void enableBeautyMode(boolean enable);

    /**
     * 美颜处理
     *
     * @param type 美颜类型
     * @param level 美颜级别
     */
    void setBeautifyStrength(int type, int level);

    /**
     * 视频快照输出到指定输出流
     *
     * @param streamType 视频流类型
     * @param outputStream 快照的输出流
     */
    boolean snapshot(int streamType, OutputStream outputStream);

    /**
     * 设置视频渲染容器
     * @param local local video canvas
     */
    void setupLocalVideo(final VideoCanvas local);

    /**
     * Attaches a renderer view for local video as an alternative to setupLocalVideo.
     */
    void attachRendererView(final BigoRendererView local);

    /**
     * Clears the render view set by the calls above.
     */
    void clearRenderView();

    /**
     * Listener for changes in the smooth-play state reported by getVideoPlaySmoothStatus.
     */
    void setOnVideoPlaySmoothStatusListener(OnVideoPlaySmoothStatusListener listener);

    /**
     * Remote counterpart of setupLocalVideo.
     */
    void setupRemoteVideo(final VideoCanvas remote);
}
