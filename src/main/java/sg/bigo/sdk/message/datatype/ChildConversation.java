/*
 * Models a derived conversation that is identified only by its position, with chatId set to that
 * position and chatType fixed at 5. On every call, visibility and sort time compare the position
 * with the threshold from ContextFacade. At or above the threshold, the conversation is always
 * visible and sorts at 0. Below it, the visible flag decides visibility and the sort time comes
 * from the parent.
 */
package sg.bigo.sdk.message.datatype;

import sg.bigo.sdk.message.config.ContextFacade;

public class ChildConversation extends Conversation {
    protected int position; // 位置
    public boolean visible; // 低于阈值时的可见标志
    public Conversation parent; // 父会话

    public ChildConversation(int pos) {
        position = pos;
        chatId = pos;
        visible = true;
        chatType = 5;
    }

    public final Conversation getParent() {
        return parent;
    }


    @Override
    public int getCount() {
        // Counts the positions before this one, so position 1 gives 0 and position 4 gives 3.
        return position - 1;
    }

    public final int getPosition() {
        return position;
    }

    public boolean isFirst() {
        return position <= 1;
    }

    public final boolean isVisible() {
        int threshold = ContextFacade.getThreshold();
        // The threshold is read on each call, so a change to it takes effect at once; with
        // threshold 5, position 7 is visible even when visible is false.
        return (position >= threshold) ? true : visible;
    }

    // 无父会话或位置达到阈值时为0，否则取父会话的排序时间
    @Override
    public final long getSortTime() {
        if (null == parent) {
            return 0;
        } else {
            int threshold = ContextFacade.getThreshold();
            return (position >= threshold) ? 0 : parent.getSortTime();
        }
    }


    //衍生会话总是false
    @Override
    public final boolean isSticky() {
        return false;
    }

    @Override
    public final void copyFrom(Conversation obj) {
        // Only the base fields and the child fields are copied; for any other source,
        // super.copyFrom(null) returns at once and leaves this object unchanged.
        if (obj != null && obj instanceof ChildConversation) {
            super.copyFrom(obj);
            final ChildConversation src = (ChildConversation) obj;
            position = src.position;
            visible = src.visible;
            parent = src.parent;
        } else {
            super.copyFrom(null);
        }
    }
}
