/*
 * Package-private ContextWrapper base that supplies the default creator,
 * BigoMessage.DEFAULT_CREATOR, and the default conversation transformer, Conversation.IDENTITY,
 * for subclasses to override.
 */
package sg.bigo.sdk.message.config;

import android.content.Context;
import android.content.ContextWrapper;

import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Conversation;

abstract class MessageContextBase extends ContextWrapper {
    public MessageContextBase(Context base) {
        super(base);
    }

    public BigoMessage.MessageTransform getCreator() {
        return BigoMessage.DEFAULT_CREATOR;
    }

    public Conversation.Transformer getDefaultType() {
        return Conversation.IDENTITY;
    }
}
