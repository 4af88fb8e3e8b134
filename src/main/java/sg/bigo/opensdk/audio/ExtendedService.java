/*
 * Extends the service lifecycle contract with channel user queries, server-list refresh, client
 * role, app id and microphone control.
 */
package sg.bigo.opensdk.audio;

import java.util.List;

import sg.bigo.opensdk.rtm.IpInfo;

/**
 * @description 通道服务实现的接口
 */
public interface ExtendedService extends ServiceControl {
    void queryChannelUserList(long id, int state);

    void onRegetChannelRes(long id, List<IpInfo> list);

    void markClientRole(int mode);

    void setAppId(int quality);

    void enableMic(long id, boolean enabled, int state);
}
