package sg.bigo.sdk.message.cache;

import sg.bigo.sdk.message.datatype.Conversation;

/**
 * What ChatCache tells its listener: a chat item it created or loaded.
 */
interface ChatStateApi {
    void updateSession(Conversation session);
}
