/*
 * Callback for a file-transfer request: cookie bytes on success, a result code on failure.
 */
package sg.bigo.cupid.featurelikeelite.filetransfer.listener

interface FileTransferRequestListener {
    fun onSuccess(cookie: ByteArray)
    fun onFailed(resCode: Int)
}
