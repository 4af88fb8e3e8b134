/*
 * Mutable session record whose public fields callers read and write directly. The constructor sets
 * defaults, beginSession starts a session with a process-wide increasing id, and the query methods
 * test single fields against fixed values.
 */
package sg.bigo.opensdk.audio;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.atomic.AtomicLong;

import sg.bigo.opensdk.api.impl.Constants;
import sg.bigo.opensdk.api.struct.TokenInfo;
import sg.bigo.opensdk.api.struct.UserInfo;

/**
 * @description 通道会话的状态
 */
public class SessionState {
    /**
     * Shared by all instances. It starts at 0 and uses incrementAndGet, so the first id is 1 and
     * ids stay unique across threads.
     */
    private static AtomicLong sessionCounter;
    public static final String logTag;
    public String channelName;
    public boolean enabled;
    public EndpointInfo endpoint;
    public int errorCode;
    public int mode;
    public int netState;
    /**
     * Volatile, so other threads see the latest id written by beginSession.
     */
    public volatile long sessionId;
    public long startTime;
    public int state;
    public TokenInfo tokenInfo;
    public UserInfo userInfo;
    public long userId;

    static {
        AppMethodBeat.i(29382);
        sessionCounter = new AtomicLong(0);
        logTag = Constants.getLogTag(SessionState.class);
        AppMethodBeat.o(29382);
    }

    public SessionState() {
        AppMethodBeat.i(29380);
        this.state = 0;
        this.channelName = "";
        // Mode starts at 1, so a fresh state already answers true from isReady.
        this.mode = 1;
        this.netState = 0;
        this.enabled = true;
        this.tokenInfo = new TokenInfo("", 0, 0);
        this.userInfo = new UserInfo(0, "");
        AppMethodBeat.o(29380);
    }

    public final void beginSession(String channelName) {
        AppMethodBeat.i(29381);
        // Sets state to 1 and takes a new id, even when called again with the same channel name.
        this.state = 1;
        this.sessionId = sessionCounter.incrementAndGet();
        this.channelName = channelName;
        AppMethodBeat.o(29381);
    }

    public final boolean hasUserId() {
        long id = this.userId;
        return id != 0;
    }

    public final boolean isReady() {
        return this.mode == 1;
    }

    public final boolean isIdle() {
        return this.netState == 0;
    }

    /**
     * Values other than 0 and 1 make both isIdle and isBusy return false.
     */
    public final boolean isBusy() {
        return this.netState == 1;
    }
}
