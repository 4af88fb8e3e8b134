/*
 * Callback whose onResult gets an Int ack and a Long time for a reply-friend send.
 */
package sg.bigo.cupid.serviceimapi

interface IIMSendReplyFriendMessageCallback {
    fun onResult(ack: Int, time: Long)
}
