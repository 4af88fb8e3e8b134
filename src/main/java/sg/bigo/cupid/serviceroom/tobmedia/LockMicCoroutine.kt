/*
 * Sends a seat lock or unlock request for the current room and session and reports the reply as a
 * toast. Success shows a toast only while the reply's room id still matches the current room. A
 * null reply shows the timeout text, and a permission-denied code shows a fixed notice. Any other
 * code is put into the error text. Types other than MIC_SEAT_LOCK and MIC_SEAT_UNLOCK show nothing
 * on any path.
 */
package sg.bigo.cupid.serviceroom.tobmedia

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.serviceroom.R
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.micopt.sendMicOpr
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode
import sg.bigo.cupid.serviceroomapi.micopt.EMicMuteType

internal suspend fun lockMicCoroutine(micSeat: Short, type: EMicMuteType) {
    AppMethodBeat.i(43437)
    val result = sendMicOpr(
        roomEntity.roomId,
        micSeat,
        type,
        roomSession.sessionId
    )
    // resCode 0 is the only success value. The room check is nested inside this branch, so a
    // success reply for another room never falls through to the error branches.
    if (result != null && result.resCode == 0) {
        // only toast when the answer belongs to the current room
        if (result.roomId == roomEntity.roomId) {
            when (type) {
                EMicMuteType.MIC_SEAT_LOCK ->
                    ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_lock_success_tip))
                EMicMuteType.MIC_SEAT_UNLOCK ->
                    ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_unlock_success_tip))
                else -> {
                }
            }
        }
    } else if (result == null) {
        ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_opt_timeout))
    } else {
        // Permission denied is matched by converting the enum's code to Int.
        if (result.resCode == EMicLinkResCode.MicLinkPermissionDeniedc.resCode.toInt()) {
            when (type) {
                EMicMuteType.MIC_SEAT_LOCK ->
                    ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_lock_normal_tip))
                EMicMuteType.MIC_SEAT_UNLOCK ->
                    ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_unlock_normal_tip))
                else -> {
                }
            }
        } else {
            // Every remaining non-zero code lands here, and its number is formatted into the
            // message.
            when (type) {
                EMicMuteType.MIC_SEAT_LOCK ->
                    ToastUtils.show(
                        ResourceUtils.formatString(
                            R.string.room_svc_mic_lock_error_code_tip,
                            result.resCode
                        )
                    )

                EMicMuteType.MIC_SEAT_UNLOCK ->
                    ToastUtils.show(
                        ResourceUtils.formatString(
                            R.string.room_svc_mic_unlock_error_code_tip,
                            result.resCode
                        )
                    )

                else -> {
                }
            }
        }
    }
    // Exit marker, paired with the entry marker at the top. It is reached on every path.
    AppMethodBeat.o(43437)
}
