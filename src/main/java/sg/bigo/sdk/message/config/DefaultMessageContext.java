/*
 * Concrete message context that wraps an Android Context and keeps MessageContextBase's defaults.
 * Both overrides only delegate to the superclass between AppMethodBeat.i/o calls with matching
 * ids. It is the type ContextHolder stores, so a subclass overriding these getters changes what
 * ContextHolder hands out.
 */
package sg.bigo.sdk.message.config;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Conversation;

public class DefaultMessageContext extends MessageContextBase {
    @Override // sg.bigo.sdk.message.config.MessageContextBase
    public BigoMessage.MessageTransform getCreator() {
        AppMethodBeat.i(16027);
        BigoMessage.MessageTransform creator = super.getCreator();
        AppMethodBeat.o(16027);
        return creator;
    }

    @Override // sg.bigo.sdk.message.config.MessageContextBase
    public Conversation.Transformer getDefaultType() {
        AppMethodBeat.i(16026);
        Conversation.Transformer defaultType = super.getDefaultType();
        AppMethodBeat.o(16026);
        return defaultType;
    }

    public DefaultMessageContext(Context context) {
        super(context);
    }
}
