package sg.bigo.opensdk.rtm.internal.protostat;

import sg.bigo.opensdk.rtm.internal.StateListener;

/**
 * The health of one linkd connection: 0 while pings are answered, 1 once two in a row are not.
 * The listener hears each change.
 */
public final class ProtoStat {
    public int state;
    public final StateListener listener;

    public ProtoStat(StateListener listener) {
        this.listener = listener;
    }

    /** Back to healthy, as when the connection is closed and a new one starts. */
    public void close() {
        if (state != 0) {
            state = 0;
            listener.onState(state);
        }
    }
}
