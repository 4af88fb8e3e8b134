/*
 * Read-only wrapper over a ClientConfig that exposes chosen values under its own method names, and
 * every getter throws IllegalStateException when the config is null. Each getter maps to one
 * config call: getAppId returns getUid, getUid64 returns getTimestamp and getSessionTimeout
 * returns getCreateTime. getUidWrapper wraps the getUid64 value in a 64-bit UidWrapper.
 */
package sg.bigo.sdk.push;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.svcapi.options.ClientConfig;

public final class SvcConfigWrapper {
    /**
     * May be null; construction still succeeds, and the failure comes at the first getter call.
     */
    public final ClientConfig config;

    public SvcConfigWrapper(ClientConfig clientConfig) {
        this.config = clientConfig;
    }

    public final int getAppId() {
        AppMethodBeat.i(25230);
        if (this.config == null) {
            IllegalStateException IllegalStateException = new IllegalStateException("Config is not initialized.");
            AppMethodBeat.o(25230);
            throw IllegalStateException;
        }
        int uid = this.config.getUid();
        AppMethodBeat.o(25230);
        return uid;
    }

    public final UidWrapper getUidWrapper() {
        AppMethodBeat.i(25231);
        if (this.config == null) {
            IllegalStateException IllegalStateException = new IllegalStateException("Config is not initialized.");
            AppMethodBeat.o(25231);
            throw IllegalStateException;
        }
        // Uses the long constructor, so the wrapper is always 64-bit and uid32() on it throws.
        UidWrapper uidWrapper = new UidWrapper(getUid64());
        AppMethodBeat.o(25231);
        return uidWrapper;
    }

    public final long getUid64() {
        AppMethodBeat.i(25232);
        if (this.config == null) {
            IllegalStateException IllegalStateException = new IllegalStateException("Config is not initialized.");
            AppMethodBeat.o(25232);
            throw IllegalStateException;
        }
        long timestamp = this.config.getTimestamp();
        AppMethodBeat.o(25232);
        return timestamp;
    }

    public final long getSessionTimeout() {
        AppMethodBeat.i(25233);
        if (this.config == null) {
            IllegalStateException IllegalStateException = new IllegalStateException("Config is not initialized.");
            AppMethodBeat.o(25233);
            throw IllegalStateException;
        }
        long createTime = this.config.getCreateTime();
        AppMethodBeat.o(25233);
        return createTime;
    }
}
