package sg.bigo.cupid.common.extension

/**
 * Interface through which something can be canceled
 */
interface Cancelable {
    /**
     * Cancels this object.
     */
    fun cancel()
}
