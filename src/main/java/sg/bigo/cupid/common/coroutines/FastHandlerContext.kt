/*
 * Coroutines resumed here run on the handler's thread. The coroutine machinery asks
 * isDispatchNeeded first and calls dispatch only when it returns true; dispatch then posts the
 * block.
 */
package sg.bigo.cupid.common.coroutines

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * Dispatches coroutines by posting them to [handler]; [immediate] runs them in place when already on its looper.
 */
class FastHandlerContext private constructor(
    private val handler: Handler,
    private val name: String?,
    private val invokeImmediately: Boolean
) : MainCoroutineDispatcher() {

    constructor(handler: Handler, name: String? = null) : this(handler, name, false)

    override val immediate: MainCoroutineDispatcher =
        if (invokeImmediately) this else FastHandlerContext(handler, name, true)

    /**
     * The plain dispatcher always posts. The immediate one posts only when called from another
     * thread, so on the handler's own looper this returns false and the block runs inline.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun toString(): String =
        (name ?: handler.toString()) + if (invokeImmediately) ".immediate" else ""
}
