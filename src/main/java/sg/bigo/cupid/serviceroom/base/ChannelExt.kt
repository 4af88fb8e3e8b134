/*
 * Sends to the channel unless it is closed for sending, in which case the value is logged and
 * dropped.
 */
package sg.bigo.cupid.serviceroom.base

import kotlinx.coroutines.channels.Channel
import sg.bigo.log.Log

suspend fun <T> Channel<T>.safeSend(data : T) {

    if(isClosedForSend) {
        Log.i("safeSend", "send but closed")
        return
    }
    send(data)
}
