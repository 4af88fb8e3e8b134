/*
 * A coroutine scope over a given context that is ended through Cancelable.cancel.
 */
package sg.bigo.cupid.common.extension

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import sg.bigo.log.Log

class CloseableCoroutineScope(context: CoroutineContext) : CoroutineScope, Cancelable {
    init {
        Log.i("ViewModelEx", "init CloseableCoroutineScope")
    }

    override val coroutineContext: CoroutineContext = context

    override fun cancel() {
        Log.i("ViewModelEx", "cancel CloseableCoroutineScope")
        // Cancels the Job in the context, and with it every coroutine launched in this scope.
        coroutineContext.cancel()
    }
}
