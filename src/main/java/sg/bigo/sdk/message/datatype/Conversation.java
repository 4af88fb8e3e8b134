/*
 * Holds the state of one conversation: its id and type, draft text and time, unread count, flags,
 * twenty extra string slots, and three message references. Sorting uses the later of the latest
 * message's time and a non-empty draft's time. Callers read messages through a MessageTransform
 * and convert whole conversations through a Transformer. copyFrom copies the scalar fields, the
 * extra slots value by value, and the message references; the copy constructor uses it.
 */
package sg.bigo.sdk.message.datatype;

import android.text.TextUtils;

public class Conversation {
    public long chatId;
    public byte chatType = 0;
    public String draftContent;
    public long draftTime;
    public int unreadCount;
    public int flags;
    public final ExtraData extraData = new ExtraData();

    public BigoMessage latestMessage;
    public BigoMessage pendingMessage;
    public BigoMessage previousMessage;

    public static Conversation EMPTY = new Conversation();

    /**
     * Returns its argument unchanged, for callers that need a Transformer but want no conversion.
     */
    public static final Transformer<Conversation> IDENTITY = new Transformer<Conversation>() {
        @Override
        public Conversation transform(Conversation c) {
            return c;
        }
    };

    public interface Transformer<T extends Conversation> {
        public T transform(Conversation c);
    }

    public Conversation() {
    }

    // copy contructor
    public Conversation(Conversation src) {
        // Any field copyFrom skips keeps its default, and a null src leaves a blank conversation
        // whose extra slots are all empty strings.
        copyFrom(src);
    }

    public boolean isSticky() {
        return false;
    }

    public final void setLatestMessage(BigoMessage bigoMessage) {
        this.latestMessage = bigoMessage;
    }

    public final BigoMessage getLatestMessage() {
        // Returns what DEFAULT_CREATOR makes from latestMessage, which need not be the stored
        // reference itself.
        return transformLatest(BigoMessage.DEFAULT_CREATOR);
    }

    public final <T extends BigoMessage> T transformLatest(BigoMessage.MessageTransform<T> xf) {
        return xf.transform(latestMessage);
    }

    public final <T extends BigoMessage> T transformPrevious(BigoMessage.MessageTransform<T> xf) {
        return xf.transform(previousMessage);
    }

    // the latest message or draft time
    public long getSortTime() {
        long sortTime = 0;
        BigoMessage msg = transformLatest(BigoMessage.DEFAULT_CREATOR);
        if (msg != null) {
            sortTime = msg.time;
        }

        // A draft counts only when it has text and is later than the message: a message at 100
        // with draft "hi" at 150 gives 150, and with an empty draft it gives 100.
        if (!TextUtils.isEmpty(draftContent) && draftTime > sortTime) {
            sortTime = draftTime;
        }

        return sortTime;
    }


    public int getCount() {
        return 0;
    }

    public void copyFrom(Conversation src) {
        if (null == src) {
            return;
        }
        chatId = src.chatId;
        chatType = src.chatType;
        draftContent = src.draftContent;
        draftTime = src.draftTime;
        unreadCount = src.unreadCount;

        ExtraData src_ed = src.extraData;

        // An empty source map resets every slot to the empty string instead of keeping this
        // object's old values.
        if (src_ed == null || src_ed.extras.isEmpty()) {
            extraData.initDefaults();
        } else {
            // Slots are copied one by one into this object's own map, so the two conversations
            // never share an ExtraData.
            extraData.setExtraData0(src_ed.getExtraData0());
            extraData.setExtraData1(src_ed.getExtraData1());
            extraData.setExtraData2(src_ed.getExtraData2());
            extraData.setExtraData3(src_ed.getExtraData3());
            extraData.setExtraData4(src_ed.getExtraData4());
            extraData.setExtraData5(src_ed.getExtraData5());
            extraData.setExtraData6(src_ed.getExtraData6());
            extraData.setExtraData7(src_ed.getExtraData7());
            extraData.setExtraData8(src_ed.getExtraData8());
            extraData.setExtraData9(src_ed.getExtraData9());
            extraData.setExtraData10(src_ed.getExtraData10());
            extraData.setExtraData11(src_ed.getExtraData11());
            extraData.setExtraData12(src_ed.getExtraData12());
            extraData.setExtraData13(src_ed.getExtraData13());
            extraData.setExtraData14(src_ed.getExtraData14());
            extraData.setExtraData15(src_ed.getExtraData15());
            extraData.setExtraData16(src_ed.getExtraData16());
            extraData.setExtraData17(src_ed.getExtraData17());
            extraData.setExtraData18(src_ed.getExtraData18());
            extraData.setExtraData19(src_ed.getExtraData19());
        }
        // Messages are shared by reference, so a change made to a message through either
        // conversation shows in both.
        latestMessage = src.latestMessage;
        pendingMessage = src.pendingMessage;
        previousMessage = src.previousMessage;

        flags = src.flags;
    }

    @Override
    public String toString() {
        return "chatId=" + chatId + ", " +
                "chatType=" + chatType + ", " +
                "draftContent=" + draftContent + ", " +
                "draftTime=" + draftTime + ", " +
                "unread=" + unreadCount + ", " +
                extraData;
    }
}
