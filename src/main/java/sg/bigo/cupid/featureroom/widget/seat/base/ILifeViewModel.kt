/*
 * Starts on ON_CREATE and destroys on ON_DESTROY once the implementer is added as an observer to a
 * Lifecycle.
 */
package sg.bigo.cupid.featureroom.widget.seat.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

interface ILifeViewModel : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun start()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy()
}
