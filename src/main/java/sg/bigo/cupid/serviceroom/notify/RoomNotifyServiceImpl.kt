/*
 * Routes room pushes from two sources to the same handlers. Each handler is registered with the
 * long connection through ProtoSourceHelper and is also kept in mCallbacks, and packets from the
 * RTM channel are matched to the kept handlers by uri. listenChannel starts listening to the
 * channel and clear ends it; the listener is registered with ToBRtmApi only once, however often
 * listenChannel is called.
 */
package sg.bigo.cupid.serviceroom.notify

import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.PushCallBack
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.tobrtm.api.ToBRtmApi
import sg.bigo.cupid.serviceroom.tobrtm.listener.CupidRtmChannelMember
import sg.bigo.cupid.serviceroom.tobrtm.listener.CupidRtmMessage
import sg.bigo.cupid.serviceroom.tobrtm.listener.RtmChannelListener
import sg.bigo.cupid.serviceroomapi.notify.IRoomNotifyService
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The room's pushes: each handler registered is handed to the long connection, and the packets
 * that come on the room's RTM channel (a whole packet each, header and body) go to the handlers
 * of their uri as well. clear() drops the channel that was listened to.
 */
class RoomNotifyServiceImpl : IRoomNotifyService, RtmChannelListener {
    companion object {
        private val TAG = buildLogTag("RoomNotifyServiceImpl")
    }

    /**
     * Copy-on-write, so onMessageReceived iterates a snapshot while handlers are added or removed
     * on another thread.
     */
    private val mCallbacks = CopyOnWriteArrayList<PushCallBack<*>>()
    /**
     * Null means no RTM listener is registered; listenChannel and clear test it so that each
     * registers or unregisters only once.
     */
    private var mChannelId: String? = null

    override fun registerPush(callback: PushCallBack<*>) {
        // The list keeps each handler once, though the long connection is asked to register it on
        // every call.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback)
        }
        ProtoSourceHelper.registerPush(callback)
    }

    override fun unregisterPush(callback: PushCallBack<*>) {
        mCallbacks.remove(callback)
        ProtoSourceHelper.unregisterPush(callback)
    }

    override fun listenChannel(channelId: String) {
        Log.i(TAG, "listenChannel: $channelId")
        if (mChannelId == null) {
            ServiceLocator.getInstance(ToBRtmApi::class.java).registerChannelListener(this)
        }
        mChannelId = channelId
    }

    override fun clear() {
        if (mChannelId != null) {
            ServiceLocator.getInstance(ToBRtmApi::class.java).unregisterChannelListener(this)
        }
        mChannelId = null
    }

    override fun onMessageReceived(message: CupidRtmMessage?, channelMember: CupidRtmChannelMember?) {
        val payload = message?.payload ?: return
        // A payload shorter than a header cannot hold a uri and is dropped.
        if (payload.size < ProtoHelper.HEADER_LENGTH) {
            return
        }
        val packet = ByteBuffer.wrap(payload)
        val uri = ProtoHelper.peekUri(packet)
        mCallbacks.filter { it.resUri == uri }.forEach {
            @Suppress("UNCHECKED_CAST")
            val callback = it as PushCallBack<IProtocol>
            // A handler that gives no instance to fill is skipped.
            val push = callback.newInstance ?: return@forEach
            try {
                ProtoHelper.skipHeader(packet)
                push.unmarshall(packet)
            } catch (e: InvalidProtocolData) {
                Log.e(TAG, "bad channel push, uri: $uri", e)
                return@forEach
            }
            callback.onPush(push)
        }
    }
}
