package sg.bigo.sdk.message.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.Conversation;

/**
 * The cached chat items, keyed by chat. An item's show level is its getCount(); level -1 stands
 * for every level. chatEntrance holds the unread total over all items. Only the IM thread uses it.
 */
public final class LongSparseChatItemArray {
    public final Conversation chatEntrance = new Conversation();
    private final LinkedHashMap<IMChatKey, Conversation> items = new LinkedHashMap<>();

    public interface Function<T> {
        void apply(T item);
    }

    public LongSparseChatItemArray() {
    }

    public LongSparseChatItemArray(Map<IMChatKey, Conversation> map) {
        for (Map.Entry<IMChatKey, Conversation> entry : map.entrySet()) {
            putItem(entry.getKey(), entry.getValue());
        }
    }

    public Conversation getItem(IMChatKey chatKey) {
        return items.get(chatKey);
    }

    public void putItem(IMChatKey chatKey, Conversation item) {
        Conversation old = items.put(chatKey, item);
        chatEntrance.unreadCount += item.unreadCount - (old != null ? old.unreadCount : 0);
    }

    public boolean removeItem(IMChatKey chatKey) {
        Conversation old = items.remove(chatKey);
        if (old == null) {
            return false;
        }
        chatEntrance.unreadCount -= old.unreadCount;
        return true;
    }

    public void setUnreadCount(Conversation item, int unread) {
        chatEntrance.unreadCount += unread - item.unreadCount;
        item.unreadCount = unread;
    }

    /**
     * Items are filtered and sorted when read, so a changed level or time needs no re-indexing.
     */
    public void notifyKeyChanged(IMChatKey chatKey, int oldCount) {
    }

    public void moveToEnd(IMChatKey chatKey) {
        Conversation item = items.remove(chatKey);
        if (item != null) {
            items.put(chatKey, item);
        }
    }

    public void forEachItem(Function<Conversation> function) {
        for (Conversation item : items.values()) {
            function.apply(item);
        }
    }

    /**
     * The items of one show level (all for -1), sticky ones first, then newest first.
     */
    public List<Conversation> getItems(int showLevel) {
        List<Conversation> result = new ArrayList<>();
        for (Conversation item : items.values()) {
            if (showLevel == -1 || item.getCount() == showLevel) {
                result.add(item);
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isSticky() != b.isSticky()) {
                    return a.isSticky() ? -1 : 1;
                }
                return Long.compare(b.getSortTime(), a.getSortTime());
            }
        });
        return result;
    }

    public int getUnread(int showLevel) {
        if (showLevel == -1) {
            return chatEntrance.unreadCount;
        }
        int unread = 0;
        for (Conversation item : items.values()) {
            if (item.getCount() == showLevel) {
                unread += item.unreadCount;
            }
        }
        return unread;
    }
}
