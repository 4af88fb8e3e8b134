package sg.bigo.cupid.serviceroom.tobrtm.listener

/**
 * Callback that receives either a result or an error.
 *
 * @param <T> the type of the result
 */
interface ResultCallback2<T> {
    /**
     * Called when the operation succeeds.
     *
     * @param result the result
     */
    fun onSuccess(result: T?)

    /**
     * Called when the operation fails.
     *
     * @param errorInfo the error info
     */
    fun onFailure(errorInfo: CupidErrorInfo?)
}
