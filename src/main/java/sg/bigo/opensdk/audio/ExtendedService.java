package sg.bigo.opensdk.audio;

import java.util.List;

import sg.bigo.opensdk.rtm.IpInfo;

/**
 * @description 通道服务实现的接口
 */
public interface ExtendedService extends ServiceControl {
    /**
     * Per-channel calls are addressed by the long id; the video proxy forwards them unchanged.
     */
    void setChannelState(long id, int state);

    void setIpList(long id, List<IpInfo> list);

    void setMode(int mode);

    void setQuality(int quality);

    void setStreamState(long id, boolean enabled, int state);
}
