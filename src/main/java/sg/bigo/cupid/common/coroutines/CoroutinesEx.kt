/*
 * Gives the app a global scope on the Default dispatcher that sends uncaught coroutine failures to
 * ExceptionGuard. The handler is a var, but appScope keeps the value it had when appScope was
 * initialised.
 */
package sg.bigo.cupid.common.coroutines

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import sg.bigo.cupid.common.plugins.ExceptionGuard

/**
 * 全局协程异常回调。
 */
var loggingExceptionHandler = CoroutineExceptionHandler { _, throwable ->
    ExceptionGuard.exceptionHandler(throwable)
}

/**
 * 全局协程作用域
 */
val appScope: CoroutineScope = GlobalScope + AppDispatchers.Default + loggingExceptionHandler

/**
 * 协程批量启动扩展
 */
fun CoroutineScope.launchAll(vararg args: suspend () -> Unit): List<Job> {
    // Each block is launched as its own child Job and runs concurrently; the Jobs come back in
    // argument order.
    return args.map {
        launch { it() }
    }
}
