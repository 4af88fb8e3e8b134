package sg.bigo.cupid.serviceroomapi.notify

import live.sg.bigo.svcapi.options.PushCallBack

/**
 * The room's pushes: the handlers registered hear the pushes of their message from the long
 * connection and from the room's RTM channel that is listened to; clear drops what the room
 * registered when it is left.
 */
interface IRoomNotifyService {
    fun registerPush(callback: PushCallBack<*>)

    fun unregisterPush(callback: PushCallBack<*>)

    fun listenChannel(channelId: String)

    fun clear()
}
