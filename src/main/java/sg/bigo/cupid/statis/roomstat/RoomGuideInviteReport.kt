package sg.bigo.cupid.statis.roomstat

import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * The room invite guide dialogs' statistics events (shown, confirmed, cancelled), sent with the values the dialog sets.
 */
enum class RoomGuideInviteReport(val action: Int) {
    SHOW_DIALOG(1),
    CLICK_CONFIRM(2),
    CLICK_CANCEL(3);

    inner class InviteReportEvent {
        /** 1 the guest's dialog, 2 the matchmaker's. */
        var type: Int = 0
        var roomId: Long = 0
        var reportDialogType: Int = 0
        var guestNum: Byte = 0

        fun send() {
            BLiveStatisSDK.instance().reportGeneralEventDefer("0501101", mapOf("action" to action.toString(),
                "type" to type.toString(), "roomId" to roomId.toString(), "dialogType" to reportDialogType.toString(),
                "guestNum" to guestNum.toString()))
        }
    }
}
