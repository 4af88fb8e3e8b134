/*
 * Callback whose onResult gets an Int ack and a Long time for an add-friend send.
 */
package sg.bigo.cupid.serviceimapi

interface IIMSendAddFriendMessageCallback {
    fun onResult(ack: Int, time: Long)
}
