/*
 * Keeps the app's coroutine dispatchers in one companion object. Fast_UI is built on first access
 * and posts to the main looper through an async Handler wrapped by asFastCoroutineDispatcher.
 * Default and IO are the standard kotlinx dispatchers.
 */
package sg.bigo.cupid.common.coroutines

import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import sg.bigo.cupid.common.extension.asHandler

/**
 * 统一定义的协程分发器提供类。
 */
class AppDispatchers {
    companion object {
        /**
         * 分发到UI主线程, 基于异步Handler, 首次使用时创建
         */
        val Fast_UI: CoroutineDispatcher by lazy {
            val mainLooper = Looper.getMainLooper()
            val fastHandler = mainLooper.asHandler(async = true)
            fastHandler.asFastCoroutineDispatcher("fast-ui")
        }

        /**
         * 默认分发器
         */
        val Default: CoroutineDispatcher = Dispatchers.Default

        /**
         * 阻塞IO分发器
         */
        val IO: CoroutineDispatcher = Dispatchers.IO
    }
}
