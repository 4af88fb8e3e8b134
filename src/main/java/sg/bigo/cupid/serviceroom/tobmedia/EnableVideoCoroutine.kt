/*
 * Sends a video enable or disable request for one mic seat and turns the reply into a toast. It
 * branches the same way as the owner-permission and lock coroutines. A success reply for another
 * room shows nothing, and a null reply shows the timeout text. A permission-denied code shows a
 * fixed notice, and any other code is shown with the code itself. Only MIC_VIDEO_ENABLE and
 * MIC_VIDEO_DISABLE produce a toast.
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

internal suspend fun enableVideoCoroutine(micSeat: Short, type: EMicMuteType) {
    AppMethodBeat.i(43434)
    // Suspends until sendMicOpr returns, so every toast below is shown after the reply or after
    // the null result.
    val result = sendMicOpr(
        roomEntity.roomId,
        micSeat,
        type,
        roomSession.sessionId
    )
    if (result != null && result.resCode == 0) {
        // only toast when the answer belongs to the current room
        if (result.roomId == roomEntity.roomId) {
            when (type) {
                EMicMuteType.MIC_VIDEO_ENABLE ->
                    ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_video_enable_success_tip))
                EMicMuteType.MIC_VIDEO_DISABLE ->
                    ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_video_disable_success_tip))
                else -> {
                }
            }
        }
    } else if (result == null) {
        ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_opt_timeout))
    } else {
        // A permission-denied reply gets a fixed message that does not include the code.
        if (result.resCode == EMicLinkResCode.MicLinkPermissionDeniedc.resCode.toInt()) {
            when (type) {
                EMicMuteType.MIC_VIDEO_ENABLE ->
                    ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_video_enable_normal_tip))
                EMicMuteType.MIC_VIDEO_DISABLE ->
                    ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_video_disable_normal_tip))
                else -> {
                }
            }
        } else {
            when (type) {
                EMicMuteType.MIC_VIDEO_ENABLE ->
                    ToastUtils.show(
                        ResourceUtils.formatString(
                            R.string.room_svc_mic_video_enable_error_code_tip,
                            result.resCode
                        )
                    )

                // For example, resCode 5 on a disable request shows the disable error text with 5
                // filled in.
                EMicMuteType.MIC_VIDEO_DISABLE ->
                    ToastUtils.show(
                        ResourceUtils.formatString(
                            R.string.room_svc_mic_video_disable_error_code_tip,
                            result.resCode
                        )
                    )

                else -> {
                }
            }
        }
    }
    AppMethodBeat.o(43434)
}
