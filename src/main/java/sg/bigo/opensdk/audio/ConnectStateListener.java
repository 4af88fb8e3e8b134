/*
 * Callback reporting whether the network channel connection is up or down.
 */
package sg.bigo.opensdk.audio;

/**
 * @description 网络通道连接状态的监听
 */
public interface ConnectStateListener {
    void onConnectStateChanged(boolean connected);
}
