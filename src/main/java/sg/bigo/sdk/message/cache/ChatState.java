/*
 * Holds per-chat state: the session Conversation, a pinned flag and a strictMatch flag. The chat
 * key is derived from the session's chat id and type, and matches compares a key and a strictness
 * flag against it. clone returns a shallow copy that shares the same Conversation.
 */
package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.Conversation;

public final class ChatState implements ChatStateApi {
    public boolean strictMatch;
    boolean pinned = false;
    Conversation session = Conversation.EMPTY;

    @Override
    public final Object clone() throws CloneNotSupportedException {
        AppMethodBeat.i(15975);
        ChatState chatState = copy();
        AppMethodBeat.o(15975);
        return chatState;
    }

    private void ensureSession() {
        if (this.session == null) {
            this.session = Conversation.EMPTY;
        }
    }

    @Override
    public final void updateSession(Conversation session) {
        if (session != null) {
            Conversation conversation = this.session;
            // Only replace the session when it belongs to the same chat.
            if (conversation != null && conversation.chatId == session.chatId) {
                this.session = session;
            }
        }
    }

    public final ChatState copy() {
        AppMethodBeat.i(15971);
        ChatState chatState = new ChatState();
        chatState.session = this.session;
        chatState.pinned = this.pinned;
        chatState.strictMatch = this.strictMatch;
        AppMethodBeat.o(15971);
        return chatState;
    }

    public final boolean matches(IMChatKey iMChatKey, boolean z) {
        AppMethodBeat.i(15972);
        // A key matches when it equals the derived key, and for a nonzero chat id the flag must
        // also agree: chat id 5 with z true fails when strictMatch is false, while chat id 0
        // ignores z.
        if (!iMChatKey.equals(toChatKey()) || (iMChatKey.getChatId() != 0 && z != this.strictMatch)) {
            AppMethodBeat.o(15972);
            return false;
        }
        AppMethodBeat.o(15972);
        return true;
    }

    public final IMChatKey toChatKey() {
        AppMethodBeat.i(15973);
        IMChatKey iMChatKey = new IMChatKey(getSession().chatId, getSession().chatType);
        AppMethodBeat.o(15973);
        return iMChatKey;
    }

    public final Conversation getSession() {
        AppMethodBeat.i(15974);
        // Covers a session set to null, so toChatKey never dereferences null.
        ensureSession();
        Conversation conversation = this.session;
        AppMethodBeat.o(15974);
        return conversation;
    }
}
