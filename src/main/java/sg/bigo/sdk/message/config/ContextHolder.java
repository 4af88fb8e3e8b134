/*
 * Keeps one static DefaultMessageContext that every subclass shares and hands out its message
 * creator and default conversation transformer. Each getter falls back to
 * BigoMessage.DEFAULT_CREATOR or Conversation.IDENTITY when no context is set or the context
 * returns null. MessageContextHelper.setContext writes this field after its reload checks.
 */
package sg.bigo.sdk.message.config;

import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Conversation;

public abstract class ContextHolder {
    protected static DefaultMessageContext instance;

    public static void setContext(DefaultMessageContext context) {
        instance = context;
    }

    public static BigoMessage.MessageTransform getCreator() {
        if (instance == null) {
            return BigoMessage.DEFAULT_CREATOR;
        }
        return instance.getCreator() != null ? instance.getCreator() : BigoMessage.DEFAULT_CREATOR;
    }

    public static Conversation.Transformer getDefaultType() {
        if (instance == null) {
            return Conversation.IDENTITY;
        }
        return instance.getDefaultType() != null ? instance.getDefaultType() : Conversation.IDENTITY;
    }
}
