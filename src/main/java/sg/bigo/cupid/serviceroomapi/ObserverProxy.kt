/*
 * Serves as the InvocationHandler behind a proxy of interface T. Every call on the proxy is
 * wrapped in dispatchEvent, which replays the same method and arguments on each observer in the
 * list that is an instance of targetClass.
 */
package sg.bigo.cupid.serviceroomapi

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import sg.bigo.log.Log

/**
 * @Description: 观察者代理类，将传入的接口方法调用转化为对订阅者的通知观察调用
 */
internal class ObserverProxy<T>(callback: Class<T>, observers: List<Any>) : InvocationHandler {

    companion object {

        /**
         * 通知所有订阅者事件
         */
        @JvmStatic
        private fun dispatchToObservers(e: ObserverProxy<*>, method: Method, os: Array<out Any>?) {
            var i = e.observers.size
            // Walks the list from last to first, so with three observers the indexes run 2, 1, 0.
            while (--i >= 0) {
                if (e.targetClass.isInstance(e.observers[i])) {
                    try {
                        // 对订阅者进行逐一通知
                        if (os == null) {
                            method.invoke(e.observers[i])
                        } else {
                            method.invoke(e.observers[i], *os)
                        }
                    } catch (e: Throwable) {
                        Log.e("EventCenter", "invoke error, method: ${method.name}, error", e)
                    }
                }
            }
        }
    }

    val targetClass: Class<T> = callback

    private val observers: List<Any> = observers

    override fun invoke(proxy: Any, method: Method, os: Array<out Any>?): Any? {
        // 交给分发函数执行对订阅者的通知
        dispatchEvent {
            dispatchToObservers(this, method, os)
        }
        return null
    }
}
