/*
 * Process-wide singleton that keeps channel listeners in a registry keyed first by network type
 * and then by connection id, and passes outgoing buffers on to an optional ChannelWriter.
 * Registration and removal are synchronized and change the nested maps. write forwards the buffer
 * and reports its limit as the written length. Channels read the public enabled flag before they
 * send anything.
 */
package live.sg.bigo.sdk.network.channel;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import live.sg.bigo.svcapi.options.TimeoutConfig;

public final class ChannelManager implements ChannelWriter {
    public boolean enabled;
    /**
     * The outer map is concurrent, but the inner maps are plain HashMaps, so they are only changed
     * inside the synchronized register and unregister.
     */
    private Map<Integer, Map<Integer, ChannelListener>> channels;
    private ChannelWriter writer;
    public int netType;

    /**
     * Holder idiom: the JVM builds the instance once, on first use of InstanceHolder, and class
     * initialization makes that thread-safe.
     */
    public static final class InstanceHolder {
        private final static ChannelManager instance;

        static {
            AppMethodBeat.i(14306);
            instance = new ChannelManager((byte) 0);
            AppMethodBeat.o(14306);
        }

        public static ChannelManager getInstance() {
            return instance;
        }
    }

    private ChannelManager() {
        AppMethodBeat.i(14307);
        channels = new ConcurrentHashMap();

        netType = TimeoutConfig.getTimeout(false);
        AppMethodBeat.o(14307);
    }

    ChannelManager(byte b) {
        this();
    }

    public final synchronized void register(int netType, int connId, ChannelListener listener) {
        AppMethodBeat.i(14308);
        Map channelMap = channels.get(Integer.valueOf(netType));
        if (channelMap == null) {
            channelMap = new HashMap();
            channels.put(Integer.valueOf(netType), channelMap);
        }
        // The first listener registered for a connection id stays in place, and later
        // registrations for the same id are ignored until it is unregistered.
        if (!channelMap.containsKey(Integer.valueOf(connId))) {
            channelMap.put(Integer.valueOf(connId), listener);
        }
        AppMethodBeat.o(14308);
    }

    public final synchronized void unregister(int netType, int connId) {
        AppMethodBeat.i(14309);
        Map channelMap = channels.get(Integer.valueOf(netType));
        // An unknown network type is a no-op.
        if (channelMap == null) {
            AppMethodBeat.o(14309);
            return;
        }

        channelMap.remove(Integer.valueOf(connId));
        AppMethodBeat.o(14309);
    }

    @Override
    public final int write(ByteBuffer byteBuffer, int netType, int connId, long millTimeSendOut) {
        AppMethodBeat.i(14310);
        // Reading the field once into a local means the null check and the call use the same
        // reference.
        ChannelWriter writer = this.writer;
        if (writer != null) {
            writer.write(byteBuffer, netType, connId, millTimeSendOut);
        }
        // The buffer's limit is returned whatever the writer does, even when no writer is set; a
        // buffer with limit 128 always reports 128.
        int limit = byteBuffer.limit();
        AppMethodBeat.o(14310);
        return limit;
    }
}
