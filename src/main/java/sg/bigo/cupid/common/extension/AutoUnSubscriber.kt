/*
 * Wraps a callback as a Cancelable; each cancel call runs it.
 */
package sg.bigo.cupid.common.extension

class AutoUnSubscriber(val unSubscribe: () -> Unit) : Cancelable {
    override fun cancel() {
        unSubscribe()
    }
}
