/*
 * Runnable that delivers one evicted chat key to its ChatKeyCache's listener, which the cache
 * posts on the IM thread.
 */
package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.sdk.message.IMChatKey;

final class EvictionTask implements Runnable {
    final ChatKeyCache owner;
    final IMChatKey key;

    EvictionTask(ChatKeyCache chatKeyCache, IMChatKey iMChatKey) {
        this.owner = chatKeyCache;
        this.key = iMChatKey;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(16003);
        // Reads listener at run time, so it uses whichever listener the cache holds then.
        this.owner.listener.onEvicted(this.key);
        AppMethodBeat.o(16003);
    }
}
