/*
 * A singleton MessageFilter that forwards filtering to an optional delegate. With no delegate set,
 * filter returns the input map unchanged; otherwise it returns whatever map the delegate returns.
 */
package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

public final class ChainedMessageFilter implements MessageFilter {
    private MessageFilter delegate;

    /**
     * Holder idiom: INSTANCE is built on first access of Holder, and class initialization runs
     * once.
     */
    static final class Holder {
        static final ChainedMessageFilter INSTANCE;

        static {
            AppMethodBeat.i(16007);
            INSTANCE = new ChainedMessageFilter((byte) 0);
            AppMethodBeat.o(16007);
        }
    }

    /**
     * The byte argument is ignored; it lets Holder reach the private constructor.
     */
    ChainedMessageFilter(byte b) {
        this();
    }

    private ChainedMessageFilter() {
    }

    @Override
    public final Map<IMChatKey, List<BigoMessage>> filter(Map<IMChatKey, List<BigoMessage>> map) {
        AppMethodBeat.i(16008);
        MessageFilter messageFilter = this.delegate;
        if (messageFilter == null) {
            AppMethodBeat.o(16008);
            return map;
        }
        Map<IMChatKey, List<BigoMessage>> filter = messageFilter.filter(map);
        AppMethodBeat.o(16008);
        return filter;
    }
}
