/*
 * Builds a confirm dialog that cannot be cancelled and asks whether to lock a mic. Confirm and
 * cancel clicks each send a stat report tagged with the current room id. Confirm then runs the
 * caller's positive callback and dismisses the dialog. The dialog is bound to the room with
 * bindRoomDialog before it is returned.
 */
package sg.bigo.cupid.featureroom.cupidroom.lockmic

import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.cupidroom.util.bindRoomDialog
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.widget.BaseConfirmDialog
import sg.bigo.mobile.android.factory.ServiceLocator

class LockMicComfirmDialog {
    fun getInstance(positive: () -> Unit): BaseConfirmDialog {
        return BaseConfirmDialog.Builder().apply {
            cancelable = false
            message = ResourceUtils.getString(FeatureRoomRes.StringRes.room_svc_mic_lock_confirm_tip)
        }.build().apply {
            // The report is sent before positive runs, so it goes out even if the callback throws.
            confirmClick = {
                // Report the confirm click together with the current room's stat info
                RoomCommonStatReport.CLICK_PERSON_CARD_LOCK_MIC_CONFIRM.StatBuilder(
                        roomId = ServiceLocator.get(RoomStatService::class.java).getCurrentRoomId()).send()
                positive.invoke()
                dismiss()
            }
            // Cancel only sends its report and never runs positive.
            cancelClick = {
                RoomCommonStatReport.CLICK_PERSON_CARD_LOCK_MIC_CANCEL.StatBuilder(
                        roomId = ServiceLocator.get(RoomStatService::class.java).getCurrentRoomId()).send()
            }
        }.also { it.bindRoomDialog() }
    }
}
