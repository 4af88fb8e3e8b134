package sg.bigo.cupid.kotlinex

import android.view.View
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow

/** The view's taps as a flow (the view's click listener while the flow is collected). */
fun View.clicks(): Flow<Unit> = callbackFlow {
    setOnClickListener { trySend(Unit) }
    awaitClose { setOnClickListener(null) }
}

/** The first value, then none until [windowMillis] have passed since the last one let through. */
fun <T> Flow<T>.throttleFirst(windowMillis: Long): Flow<T> = flow {
    var last = 0L
    collect {
        val now = System.currentTimeMillis()
        if (last == 0L || now - last >= windowMillis) {
            last = now
            emit(it)
        }
    }
}
