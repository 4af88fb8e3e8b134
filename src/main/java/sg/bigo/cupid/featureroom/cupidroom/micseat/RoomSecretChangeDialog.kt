/*
 * Shows a confirmation dialog for switching a room between the normal and secret types, choosing
 * the text and stat events by the requested type. Only NORMAL_ROOM and SECRET_ROOM lead to a
 * dialog; any other value returns early without building or reporting anything. Each stat event
 * carries the current room id from RoomStatService and is sent at three points: when the dialog is
 * set up, on confirm and on cancel. The click handlers capture newSecretType, so they always
 * report the same type the dialog was built for.
 */
package sg.bigo.cupid.featureroom.cupidroom.micseat

import android.view.View
import androidx.fragment.app.FragmentManager
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.mobile.android.factory.ServiceLocator

class RoomSecretChangeDialog {
    companion object {
        /**
         * onPositive may be null, in which case confirming only dismisses the dialog and reports
         * the ensure stat.
         */
        fun showChangeRoomConfirmDialog(fragmentManager: FragmentManager, newSecretType: ESecretType, onPositive: ((View) -> Unit)?) {
            AppMethodBeat.i(39205)
            val dialogBuilder = CommonDialog.Builder()
            val context = AppContext.getApplicationContext()
            when (newSecretType) {
                ESecretType.NORMAL_ROOM -> {
                    // The normal-room dialog has no title, only a message. Its window stat is sent
                    // here, as soon as the type is matched and before the dialog is built or
                    // shown.
                    dialogBuilder.showTitle = false
                    dialogBuilder.message = context.getString(FeatureRoomRes.StringRes.room_change_secret_normal_dialog_message)
                    RoomCommonStatReport.WINDOW_MODIFY_ROOM_TYPE.StatBuilder(roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
                }
                ESecretType.SECRET_ROOM -> {
                    // The secret-room dialog shows both a title and a message and reports its own
                    // window stat.
                    dialogBuilder.showTitle = true
                    dialogBuilder.title = context.getString(FeatureRoomRes.StringRes.room_change_secret_secret_dialog_title)
                    dialogBuilder.message = context.getString(FeatureRoomRes.StringRes.room_change_secret_secret_dialog_message)
                    RoomCommonStatReport.WINDOW_SECRET_ROOM_MODIFY_TYPE.StatBuilder(roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
                }
                else -> {
                    // The trace exit is called here too, because this return skips the one at the
                    // end of the method.
                    AppMethodBeat.o(39205)
                    return
                }
            }
            // Both room types use the same cancel and confirm labels.
            dialogBuilder.negativeText = context.getString(FeatureRoomRes.StringRes.room_cancel)
            dialogBuilder.positiveText = context.getString(FeatureRoomRes.StringRes.room_change_secret_dialog_sure_text)
            val dialog = dialogBuilder.build()
            // The caller's callback gets the clicked view and runs before the dialog is dismissed.
            // The ensure stat for the captured type is sent after that.
            dialog.onPositiveClick = { view ->
                AppMethodBeat.i(39200)
                onPositive?.invoke(view)
                dialog.dismiss()
                when (newSecretType) {
                    ESecretType.NORMAL_ROOM -> {
                        RoomCommonStatReport.WINDOW_MODIFY_ROOM_TYPE_ENSURE.StatBuilder(roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
                    }
                    ESecretType.SECRET_ROOM -> {
                        RoomCommonStatReport.WINDOW_SECRET_ROOM_MODIFY_TYPE_ENSURE.StatBuilder(roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
                    }
                    else -> {
                    }
                }
                AppMethodBeat.o(39200)
            }
            // The cancel handler closes the dialog and reports a stat; it does not call onPositive.
            dialog.onNegativeClick = {
                AppMethodBeat.i(39202)
                dialog.dismiss()
                when (newSecretType) {
                    // Each type reports its own cancel event. The empty else branch cannot be
                    // reached, because other types return before any handler is set.
                    ESecretType.SECRET_ROOM -> {
                        RoomCommonStatReport.WINDOW_SECRET_ROOM_MODIFY_TYPE_CANCEL.StatBuilder(roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
                    }
                    ESecretType.NORMAL_ROOM -> {
                        RoomCommonStatReport.WINDOW_MODIFY_ROOM_TYPE_CANCEL.StatBuilder(roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
                    }
                    else -> {
                    }
                }
                AppMethodBeat.o(39202)
            }
            // The dialog is shown through the given FragmentManager under a fixed tag.
            dialog.show(fragmentManager, "showChangeRoomConfirmDialog")
            AppMethodBeat.o(39205)
        }
    }
}
