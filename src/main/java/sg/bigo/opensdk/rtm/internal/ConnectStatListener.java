package sg.bigo.opensdk.rtm.internal;

/**
 * 服务器连接状态监听器
 */
public interface ConnectStatListener {

    /**
     * 服务器连接状态更新回调
     *
     * @param status 当前连接状态
     * @param reason 若断开连接，连接断开的原因
     */
    void onConnectStatChanged(int status, int reason);
}
