package sg.bigo.cupid.serviceroom.tobrtm.api

import android.content.Context
import sg.bigo.cupid.serviceroom.tobrtm.listener.CupidRtmChannel
import sg.bigo.cupid.serviceroom.tobrtm.listener.ResultCallback2
import sg.bigo.cupid.serviceroom.tobrtm.listener.RtmChannelListener
import sg.bigo.cupid.serviceroom.tobrtm.listener.RtmTokenExpiredListener

/**
 * The app's RTM client: set up, log in and out with a token from the app's server, the room
 * channels, and who hears the connection, the channels' messages and the token's expiry.
 */
interface ToBRtmApi {

    fun initApi(context: Context, isTestMode: Boolean, testLbsIp: String, testLbsPort: Int)

    fun setTokenExpiredListener(listener: RtmTokenExpiredListener)

    /** True once logged in; a forced login fetches a new token even when logged in. */
    suspend fun loginRtm(isForceLogin: Boolean, myUid: Long): Boolean

    fun logoutRtm(resultCallback: ResultCallback2<Void>?)

    fun createChannel(channelId: String): CupidRtmChannel?

    fun registerChannelListener(channelListener: RtmChannelListener?)

    fun registerConnectionListener(connectionListener: CupidRtmConnectionListener?)

    fun unregisterChannelListener(channelListener: RtmChannelListener?)
}
