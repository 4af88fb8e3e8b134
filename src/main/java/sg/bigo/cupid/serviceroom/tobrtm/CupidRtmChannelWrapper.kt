/*
 * Wraps an RTM channel so that it joins and leaves with server-issued tokens. join stores the
 * room, channel and current user, then in a coroutine on appScope keeps calling ensureJoinChannel
 * until it reports true or the stored values stop matching roomEntity or the wrapper is released.
 * ensureJoinChannel makes one attempt: a token request capped at 60 seconds, checks on the
 * response and on current state, then a channel join whose callback becomes its suspend result.
 * leave marks the wrapper released, which ends a pending join loop at its next check, then may
 * leave with a new token and releases the channel.
 */
package sg.bigo.cupid.serviceroom.tobrtm

import com.tencent.matrix.trace.core.AppMethodBeat
import java.util.HashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomStat
import sg.bigo.cupid.serviceroom.tobrtm.listener.CupidRtmChannel
import sg.bigo.cupid.statis.common.BugReport
import sg.bigo.log.Log
import sg.bigo.opensdk.rtm.RtmError
import sg.bigo.opensdk.rtm.RtmCallback
import sg.bigo.opensdk.rtm.RtmChannel

private const val TAG = "CupidRtmChannelWrapper"

internal class CupidRtmChannelWrapper(var rtmChannel: RtmChannel?) : CupidRtmChannel {
    /**
     * uid, roomId and channelId are set by join and read later by ensureJoinChannel, which sends
     * them in the token request and compares them with roomEntity.
     */
    var uid: Long? = null
    var roomId: Long? = null
    var channelId: String? = null
    /**
     * Set only by leave and never reset, so once true every later join loop check and
     * ensureJoinChannel call stops.
     */
    var isRelease = false

    override fun join(roomId: Long, channelId: String) {
        AppMethodBeat.i(43550)
        uid = roomEntity.myUid
        this.roomId = roomId
        this.channelId = channelId

        appScope.launch {
            AppMethodBeat.i(43542)
            var genTokenRes = ensureJoinChannel()
            while (true) {
                if (!genTokenRes) {
                    // A failed attempt waits 5000 ms before the checks below, so a leave or room
                    // switch during the wait stops the retries.
                    delay(5 * 1000L)
                } else {
                    // A null roomStat makes the stored end time fall back to 0.
                    roomStat?.joinRtmEndTs = roomStat?.currentTimeTs ?: 0
                }
                Log.i(TAG, "join channel result $genTokenRes")
                // 验证参数
                if (genTokenRes || roomId != roomEntity.roomId || uid == null || uid != roomEntity.myUid
                    || channelId != roomEntity.channelId || isRelease) {
                    // Exits on success, and also when room, user or channel differ from what join
                    // stored, or once the wrapper is released.
                    break
                }
                genTokenRes = ensureJoinChannel()
            }
            Log.i(TAG, "join channel end")
            AppMethodBeat.o(43542)
        }
        AppMethodBeat.o(43550)
    }

    override fun leave(roomId: Long, channelId: String) {
        AppMethodBeat.i(43551)
        isRelease = true
        appScope.launch {
            AppMethodBeat.i(43547)
            // The channel is left only when this request returns resCode 0 and the current room
            // differs from the roomId passed in; otherwise the channel is just released.
            val genTokenRes = requestTobRtmToken(3, roomId, channelId)
            if (genTokenRes != null && genTokenRes.resCode == 0 && roomId != roomEntity.roomId) {
                Log.i(TAG, "get token succ")
                val leaveToken = genTokenRes.token
                rtmChannel?.leave(leaveToken, object : RtmCallback<Void> {

                    override fun onSuccess(t: Void?) {
                        AppMethodBeat.i(43545)
                        Log.i(TAG, "leave channel succ")
                        AppMethodBeat.o(43545)
                    }

                    override fun onFailure(error: RtmError?) {
                        AppMethodBeat.i(43546)
                        Log.i(TAG, "leave channel fail $error")
                        AppMethodBeat.o(43546)
                    }
                })
            }
            // Release is issued right after the leave call, without waiting for the leave
            // callback.
            rtmChannel?.release()
            AppMethodBeat.o(43547)
        }
        AppMethodBeat.o(43551)
    }

    // 获取token并加入频道
    private suspend fun ensureJoinChannel() : Boolean {
        AppMethodBeat.i(43552)
        // Both the 60000 ms timeout and a caught exception give null, so they share the time out
        // log and a false result that makes join retry.
        val tobGenTokenRes = withTimeoutOrNull(60 * 1000L) {
            try {
                requestTobRtmToken(2, roomId, channelId)
            } catch (ex: Exception) {
                Log.e(TAG, "ensureJoinChannel() req ex : $ex")
                null
            }
        }

        if (tobGenTokenRes == null) {
            Log.e(TAG, "ensureJoinChannel() req token time out")
            AppMethodBeat.o(43552)
            return false
        }

        // A nonzero resCode or an empty token also returns false, so join retries after its delay.
        if (tobGenTokenRes.resCode != 0) {
            Log.e(TAG, "ensureJoinChannel() res fail")
            AppMethodBeat.o(43552)
            return false
        }

        val token = tobGenTokenRes.token
        if (token.isEmpty()) {
            Log.e(TAG, "ensureJoinChannel() token empty")
            AppMethodBeat.o(43552)
            return false
        }

        // A changed room returns true rather than false, because true ends join's loop, so a stale
        // request stops instead of retrying.
        if (roomId != null && roomId == roomEntity.roomId) {

        } else {
            Log.e(TAG, "ensureJoinChannel() param fail")
            AppMethodBeat.o(43552)
            return true
        }

        if (uid == null || uid != roomEntity.myUid || channelId != roomEntity.channelId || isRelease) {
            Log.e(TAG, "ensureJoinChannel() param fail")
            AppMethodBeat.o(43552)
            return true
        }

        // suspendCoroutine turns the join callback into true on success or false on failure, and
        // that becomes the method's result.
        val res = suspendCoroutine<Boolean> { cont ->
            rtmChannel?.join(token, object : RtmCallback<Void> {

                override fun onSuccess(t: Void?) {
                    AppMethodBeat.i(43537)
                    Log.i(TAG, "join channel succ")
                    val value = HashMap<String, String>()
                    BugReport.JOIN_CHANNEL_SUCC.report(value)
                    cont.resume(true)
                    AppMethodBeat.o(43537)
                }

                override fun onFailure(error: RtmError?) {
                    AppMethodBeat.i(43538)
                    Log.i(TAG, "join channel fail $error")
                    val value = HashMap<String, String>()
                    // A missing error code is reported as "0" and a missing message as an empty
                    // string.
                    val errorCode = error?.code?.toString() ?: "0"
                    value["err_id"] = errorCode
                    value["err_info"] = error?.message ?: ""
                    BugReport.JOIN_CHANNEL_FAIL_BUG.report(value)

                    cont.resume(false)
                    AppMethodBeat.o(43538)
                }
            })
        }
        AppMethodBeat.o(43552)
        return res
    }
}
