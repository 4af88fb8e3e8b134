package sg.bigo.cupid.featureim.timeline.view.adapter;

import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * View types are positions among the registered binders, so the result of findPosition is what
 * getBinder takes as input.
 */
public interface BinderRegistry {
    /**
     * 注册消息类型对应的binder
     *
     * @param msgType 消息类型
     * @param binder  adapter类型处理类
     */
    void register(int msgType, ItemViewBinder<?> binder);

    /**
     * Return the registered binder for the given view type.
     *
     * @param viewType {@link MultiTypeAdapter#getItemViewType(int)}
     */
    ItemViewBinder<?> getBinder(int viewType);

    /**
     * 获取消息应该处理的binder
     *
     * @param msgType {@link sg.bigo.cupid.featureim.timeline.view.chat.MessageTypes#filterMsgType(BigoMessage)}
     * @param message 消息对象
     * @return 返回{@link MultiTypeAdapter#getItemViewType(int)}
     */
    int findPosition(int msgType, BigoMessage message);
}
