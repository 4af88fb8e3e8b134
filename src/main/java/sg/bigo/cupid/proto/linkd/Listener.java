package sg.bigo.cupid.proto.linkd;

/**
 * A listener of the linkd connection, registered with LinkdListenerManager: it gets each
 * connection state as a LinkdConnectState, the first connected state it sees as FirstConnected.
 * A one-shot listener is finished (and dropped) once it has seen that first connection.
 */
public abstract class Listener {
    boolean oneShot;
    boolean finished;
    private boolean connectedBefore;

    public enum LinkdConnectState {
        Disconnected, Connecting, FirstConnected, Reconnected;

        public boolean isConnected() {
            return this == FirstConnected || this == Reconnected;
        }

        public boolean isFirstConnected() {
            return this == FirstConnected;
        }
    }

    public abstract void onConnectStateChanged(LinkdConnectState state);

    /** stat as LinkdHelper.getConnState gives it: 0 disconnected, 1 connecting, 2 connected */
    final void onLinkdConnStat(int stat) {
        LinkdConnectState state;
        if (stat == 2) {
            state = connectedBefore ? LinkdConnectState.Reconnected : LinkdConnectState.FirstConnected;
            connectedBefore = true;
        } else {
            state = stat == 1 ? LinkdConnectState.Connecting : LinkdConnectState.Disconnected;
        }
        onConnectStateChanged(state);
        if (state == LinkdConnectState.FirstConnected) {
            finished = true;
        }
    }
}
