package sg.bigo.opensdk.rtm.internal.protostat;

import sg.bigo.opensdk.rtm.internal.ConnectStatListener;

/** What ProtoStatistic reads from the link it measures. */
public interface ProtoConfig {
    int getAppId();

    long getUid();

    boolean isConnected();

    /** Whether request statistics are kept at all. */
    boolean isEnabled();

    void addConnectStatListener(ConnectStatListener listener);
}
