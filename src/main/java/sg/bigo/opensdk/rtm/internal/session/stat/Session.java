package sg.bigo.opensdk.rtm.internal.session.stat;

/** The step of a connection at which it failed, as the session stats record it. */
public final class Session {
    public static final byte STEP_OTHER = 0;
    public static final byte STEP_CONNECT_ASSERT = 1;
    public static final byte STEP_SEND = 2;
    public static final byte STEP_SEND_2 = 3;
    public static final byte STEP_RECV = 4;
    public static final byte STEP_HANDLE_HEADER = 5;
    public static final byte STEP_RECV_LOGIN = 6;
    public static final byte STEP_RECV_AUTH = 7;
    public static final byte STEP_RECV_CONN = 8;
    public static final byte STEP_SEND_PING = 9;
    public static final byte STEP_SEND_ALIVE_2 = 10;
    public static final byte STEP_SEND_RETRY = 11;

    private Session() {
    }
}
