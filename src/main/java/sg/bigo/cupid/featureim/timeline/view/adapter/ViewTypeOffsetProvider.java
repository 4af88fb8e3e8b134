/*
 * Supplies an offset added to a message type's binder index, selecting a binder registered after
 * it.
 */
package sg.bigo.cupid.featureim.timeline.view.adapter;

public interface ViewTypeOffsetProvider<T> {
    /**
     * 同一消息类型需要多种展示时，返回相对该类型已注册binder位置的偏移量
     */
    int getOffset();
}
