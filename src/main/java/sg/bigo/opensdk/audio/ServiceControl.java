package sg.bigo.opensdk.audio;

import sg.bigo.opensdk.lbs.client.ChannelJoinInfo;
import sg.bigo.opensdk.lbs.client.LbsCallback;

/**
 * @description 通道服务实现的接口
 */
public interface ServiceControl {
    /**
     * Base lifecycle shared by every channel service; VideoService reaches it through
     * ExtendedService.
     */
    boolean isRunning();

    void pause();

    void registerListener(ConnectStateListener connectStateListener);

    void resume();

    boolean sendRequest(ChannelJoinInfo channelJoinInfo);

    void setCallback(LbsCallback lbsCallback);

    void start();

    void stop();
}
