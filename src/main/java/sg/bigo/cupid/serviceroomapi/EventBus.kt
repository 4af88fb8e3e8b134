/*
 * Keeps one shared list of observer objects and hands out event publishers for interface types.
 * Each publisher is a reflection proxy whose handler is an ObserverProxy, cached per class and
 * built over that same list. Adds and removals go through ensureMain, so off the main thread they
 * are posted to the main looper and run later, in call order. Lifecycle-bound observers go through
 * AutoRemoveObserver.
 */
package sg.bigo.cupid.serviceroomapi

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import java.lang.reflect.Proxy
import sg.bigo.cupid.common.extension.bindLifeCycle

/**
 * 事件订阅总线
 */
internal object EventBus {

    private val mainHandler = Handler(Looper.getMainLooper())

    private val publishers: MutableMap<Class<*>, ObserverProxy<*>> = mutableMapOf()
    /**
     * The list is not synchronized. Adds and removals always run on the main thread.
     * Duplicates are kept, and one remove drops only one occurrence.
     */
    private val observers: MutableList<Any> = mutableListOf()

    /**
     * 获取一个接口事件的事件广播器
     */
    fun <T> getPublisher(clz: Class<T>): T {
        // Only the handler is cached: each call builds a new Proxy instance, and every instance
        // shares the one observers list.
        val proxy = publishers.getOrPut(clz) { ObserverProxy(clz, observers) }
        @Suppress("UNCHECKED_CAST")
        return Proxy.newProxyInstance(
            proxy.targetClass.classLoader,
            arrayOf(proxy.targetClass),
            proxy
        ) as T
    }

    fun addObserver(lifecycle: Lifecycle, observer: Any) {
        AutoRemoveObserver(observer).bindLifeCycle(lifecycle)
    }

    fun observeForever(observer: Any) {
        addObserver(observer)
    }

    fun removeObserver(observer: Any) {
        ensureMain {
            observers.remove(observer)
        }
    }

    fun addObserver(observer: Any) {
        ensureMain {
            observers.add(observer)
        }
    }

    private fun ensureMain(block: () -> Unit) {
        // When the block is posted, the change is not yet visible when the calling method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post {
                block()
            }
            return
        }
        block()
    }
}
