/*
 * Sends an owner-permission enable or disable request for one mic seat in the current room and
 * reports the reply as a toast. The reply takes one of four paths: success for the current room,
 * no reply, permission denied, or any other error code. Any other type still sends the request but
 * never shows a toast.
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

internal suspend fun enableOwnerPermissionCoroutine(micSeat: Short, type: EMicMuteType) {
    // Paired with the exit marker at the end. No branch returns early, so every path reaches that
    // marker.
    AppMethodBeat.i(43431)
    // The room id and session id are read when the request is sent. The room check below reads
    // roomEntity.roomId again, after the reply arrives.
    val result = sendMicOpr(
        roomEntity.roomId,
        micSeat,
        type,
        roomSession.sessionId
    )
    // Zero is the only success code. A non-null reply with any other code goes to the last branch.
    if (result != null && result.resCode == 0) {
        // only toast when the answer belongs to the current room
        if (result.roomId == roomEntity.roomId) {
            when (type) {
                EMicMuteType.MIC_OWNER_PERMISSION_ENABLE ->
                    ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_owner_permission_enable_success_tip))
                EMicMuteType.MIC_OWNER_PERMISSION_DISABLE ->
                    ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_owner_permission_disable_success_tip))
                else -> {
                }
            }
        }
    } else if (result == null) {
        // The timeout and error toasts are shown without comparing the reply's room id. Only the
        // success toast has that check.
        ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_opt_timeout))
    } else {
        // The enum's code is converted to Int so it can be compared with the reply's resCode.
        if (result.resCode == EMicLinkResCode.MicLinkPermissionDeniedc.resCode.toInt()) {
            when (type) {
                EMicMuteType.MIC_OWNER_PERMISSION_ENABLE ->
                    ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_owner_permission_enable_normal_tip))
                EMicMuteType.MIC_OWNER_PERMISSION_DISABLE ->
                    ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_owner_permission_disable_normal_tip))
                else -> {
                }
            }
        } else {
            // Any other non-zero code is put into the message. For example, resCode 7 on an enable
            // request shows the enable error text with 7 filled in.
            when (type) {
                EMicMuteType.MIC_OWNER_PERMISSION_ENABLE ->
                    ToastUtils.show(
                        ResourceUtils.formatString(
                            R.string.room_svc_mic_owner_permission_enable_error_code_tip,
                            result.resCode
                        )
                    )

                EMicMuteType.MIC_OWNER_PERMISSION_DISABLE ->
                    ToastUtils.show(
                        ResourceUtils.formatString(
                            R.string.room_svc_mic_owner_permission_disable_error_code_tip,
                            result.resCode
                        )
                    )

                else -> {
                }
            }
        }
    }
    AppMethodBeat.o(43431)
}
