/*
 * Policy that extends MessageProcessor with a decision on saving a batch. DEFAULT accepts every
 * batch, returns false from process and throws UnsupportedOperationException from canProcess.
 * BigoMessageSdk.sendMessageDirectly calls process and refuses the send when it returns false.
 */
package sg.bigo.sdk.message;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.service.MessageProcessor;

public interface MessageDispatchPolicy extends MessageProcessor {
    public static final MessageDispatchPolicy DEFAULT = new MessageDispatchPolicy() {
        public final boolean shouldSaveBatch(Map<IMChatKey, List<BigoMessage>> map) {
            return true;
        }

        public final boolean canProcess() {
            AppMethodBeat.i(15851);
            UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException("should not invoke on main process");
            AppMethodBeat.o(15851);
            throw unsupportedOperationException;
        }

        public final boolean process(BigoMessage message) {
            return false;
        }
    };

    /**
     * Receives the batch grouped by chat key; with DEFAULT, true is returned for any map.
     */
    boolean shouldSaveBatch(Map<IMChatKey, List<BigoMessage>> map);
}
