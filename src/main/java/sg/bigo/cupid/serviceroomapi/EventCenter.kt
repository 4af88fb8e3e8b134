package sg.bigo.cupid.serviceroomapi

import androidx.lifecycle.Lifecycle

/**
 * 事件订阅及广播
 */
class EventCenter {
    companion object {
        /**
         * 订阅一个事件
         * @param lifecycle 生命周期范围
         * @param observer 观察者
         */
        @JvmStatic
        fun subscribe(lifecycle: Lifecycle, observer: Any) {
            // The observer is wrapped so that its registration is tied to the given lifecycle.
            EventBus.addObserver(lifecycle, observer)
        }

        /**
         * 订阅一个事件
         * @param observer 观察者
         */
        @JvmStatic
        fun subscribe(observer: Any) {
            // The observer stays registered until unSubscribe. Off the main thread the add is
            // posted, as is the remove, so the two run in the order they were called.
            EventBus.addObserver(observer)
        }

        /**
         * 取消订阅
         */
        @JvmStatic
        fun unSubscribe(observer: Any) {
            EventBus.removeObserver(observer)
        }

        /**
         * 获取事件广播器
         * @param T 事件广播器的接口类型
         */
        @JvmStatic
        fun <T> getPublisher(clz: Class<T>): T = EventBus.getPublisher(clz)
    }
}
