package sg.bigo.opensdk.rtm.linkd.conn;

import sg.bigo.common.foreground.AppForegroundManager;
import sg.bigo.opensdk.rtm.linkd.LinkdManager;
import sg.bigo.opensdk.util.Logger;

/**
 * Starts the UDP L1 channel when the app is in the foreground or must stay connected, else pauses it.
 */
public final class UdpStatusCheckTask implements Runnable {

    final LinkdConnection connection;

    public UdpStatusCheckTask(LinkdConnection connection) {
        super();

        this.connection = connection;
    }

    @Override
    public final void run() {
        Logger.info("tobsdk-net-linkd", "checkUDPStatus");
        if (this.connection.loggedIn) {
            LinkdManager session = this.connection.session;
            if (AppForegroundManager.InstanceHolder.getInstance().isForeground() || this.connection.session.keepConnected) {
                this.connection.startUdpConnect();
            } else {
                this.connection.pauseUdp();
            }
        }
    }
}
