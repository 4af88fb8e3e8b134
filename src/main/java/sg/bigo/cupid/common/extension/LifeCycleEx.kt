/*
 * Ties Cancelable objects and coroutine scopes to Android lifecycles. bindLifeCycle adds an
 * observer on the main thread that cancels its target when a chosen event arrives. lifecycleScope
 * keeps one scope per Lifecycle in a shared map and binds it to ON_DESTROY. It drops the map entry
 * once the scope's job completes.
 */
package sg.bigo.cupid.common.extension

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.loggingExceptionHandler
import sg.bigo.log.Log

private const val TAG = "LifeCycleEx"

private val sMainHander = Handler(Looper.getMainLooper())

/**
 * Holds one scope per Lifecycle; an entry stays until that scope's job completes.
 */
private val sLifecycleScopeMap = mutableMapOf<Lifecycle, CoroutineScope>()

/**
 * Adds the observer on the main thread, posting it there when called from another thread.
 */
fun Lifecycle.addObserverInMain(observer: LifecycleObserver) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        sMainHander.post {
            addObserver(observer)
        }
    } else {
        addObserver(observer)
    }
}

fun <T : Cancelable> T.bindLifeCycle(lifecycle: Lifecycle, cancelWhenEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY): T {
    val observer = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        fun onEvent(owner: LifecycleOwner, event: Lifecycle.Event) {
            // ON_ANY delivers every event, so only the chosen one cancels; the observer then
            // unregisters itself, so it fires once.
            if (event == cancelWhenEvent) {
                cancel()
                lifecycle.removeObserver(this)
            }
        }
    }
    lifecycle.addObserverInMain(observer)

    return this
}

val Lifecycle.lifecycleScope: CoroutineScope
    get() {
        var scope = sLifecycleScopeMap[this]
        if (scope != null) return scope
        val job = SupervisorJob()
        scope = CloseableCoroutineScope(job + AppDispatchers.Fast_UI + loggingExceptionHandler).bindLifeCycle(this)
        sLifecycleScopeMap[this] = scope

        // Destroy cancels the SupervisorJob; once it completes, the entry is evicted, so a later
        // access builds a fresh scope.
        job.invokeOnCompletion {
            Log.i(TAG, "job complete")
            sLifecycleScopeMap.remove(this)
            Log.i(TAG, "map: $sLifecycleScopeMap")
        }
        return scope
    }

val LifecycleOwner.lifecycleScope: CoroutineScope
    get() = lifecycle.lifecycleScope
