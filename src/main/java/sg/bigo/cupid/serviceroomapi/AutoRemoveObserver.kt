/*
 * Registers the observer when built and removes it when cancel is called.
 */
package sg.bigo.cupid.serviceroomapi

import sg.bigo.cupid.common.extension.Cancelable

internal class AutoRemoveObserver(private val observer: Any) : Cancelable {
    init {
        EventBus.observeForever(observer)
    }

    override fun cancel() {
        EventBus.removeObserver(observer)
    }
}
