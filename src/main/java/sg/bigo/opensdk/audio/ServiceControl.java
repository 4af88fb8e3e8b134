/*
 * Declares a channel service lifecycle: prepare and unPrepare, start with join info, stop, PK
 * start and stop with a callback, and connection listeners.
 */
package sg.bigo.opensdk.audio;

import sg.bigo.opensdk.lbs.client.ChannelJoinInfo;
import sg.bigo.opensdk.lbs.client.LbsCallback;

/**
 * @description 通道服务实现的接口
 */
public interface ServiceControl {
    boolean bindService();

    void unPrepare();

    void addConnectStateListener(ConnectStateListener connectStateListener);

    void stopPk();

    boolean start(ChannelJoinInfo channelJoinInfo);

    void startPk(LbsCallback lbsCallback);

    void prepare();

    void stop();
}
