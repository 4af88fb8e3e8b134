/*
 * Tracks recently used chat keys in an LRU of bounded size and reports keys that fall out of it.
 * markUsed posts a get onto the IM thread, and the create hook fills a missing key with its
 * toString, so each use either inserts or refreshes that key. When an entry leaves by eviction or
 * removal, entryRemoved either re-inserts the constant key through markUsed or hands the key to
 * the listener through an EvictionTask run on the IM thread.
 */
package sg.bigo.sdk.message.cache;

import android.util.LruCache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.database2.ThreadGuard;

final class ChatKeyCache {
    /**
     * Compared by reference, not equals, in isConstant and entryRemoved.
     */
    IMChatKey constantKey;
    final LruCache<IMChatKey, String> cache;
    Listener2 listener;

    public interface Listener2 {
        void onEvicted(IMChatKey iMChatKey);
    }

    public ChatKeyCache(int maxSize, Listener2 listener2) {
        AppMethodBeat.i(16004);
        this.constantKey = null;
        this.cache = new LruCache(maxSize) {
            @Override
            protected final Object create(Object key) {
                AppMethodBeat.i(16000);
                String value = ((IMChatKey) key).toString();
                AppMethodBeat.o(16000);
                return value;
            }

            @Override
            protected final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
                AppMethodBeat.i(16001);
                IMChatKey iMChatKey = (IMChatKey) key;
                String replacement = (String) newValue;
                // newValue is null for evictions and plain removals, while a put that replaces a
                // value passes a non-null newValue with evicted false, so replacements are ignored
                // here.
                if ((evicted || replacement == null) && iMChatKey != null) {
                    ChatKeyCache chatKeyCache = ChatKeyCache.this;
                    new StringBuilder("LruChat#onRemoved, chatKey:").append(iMChatKey).append(", constant chatKey:").append(chatKeyCache.constantKey);
                    // The constant chat is put back instead of being evicted.
                    if (iMChatKey == chatKeyCache.constantKey) {
                        TraceLog.e("imsdk-message", "LruChat#onRemoved, remove constant chat.");
                        // The re-insert is queued on the IM thread, so the constant key comes back
                        // only after this removal has finished.
                        chatKeyCache.markUsed(chatKeyCache.constantKey);
                        AppMethodBeat.o(16001);
                        return;
                    } else if (chatKeyCache.listener != null) {
                        ThreadGuard.runOnImThread(new EvictionTask(chatKeyCache, iMChatKey));
                    }
                }
                AppMethodBeat.o(16001);
            }
        };
        this.listener = listener2;
        AppMethodBeat.o(16004);
    }

    public final boolean isConstant(IMChatKey iMChatKey) {
        AppMethodBeat.i(16005);
        // A zero chat id is never treated as constant, even if it is the stored constant key.
        if (iMChatKey == null || iMChatKey.getChatId() == 0) {
            AppMethodBeat.o(16005);
            return false;
        } else if (iMChatKey == this.constantKey) {
            AppMethodBeat.o(16005);
            return true;
        } else {
            AppMethodBeat.o(16005);
            return false;
        }
    }

    public final void markUsed(final IMChatKey iMChatKey) {
        AppMethodBeat.i(16006);
        new StringBuilder("LruChat#use chatKey:").append(iMChatKey);
        // Null keys and chat id 0 are skipped, so they never enter the cache.
        if (!(iMChatKey == null || iMChatKey.getChatId() == 0)) {
            ThreadGuard.runOnImThread(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(16002);
                    ChatKeyCache.this.cache.get(iMChatKey);
                    AppMethodBeat.o(16002);
                }
            });
        }
        AppMethodBeat.o(16006);
    }
}
