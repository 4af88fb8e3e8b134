package sg.bigo.cupid.statis.roomstat

import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * The auto invite dialog's statistics events (shown, accepted, refused), with the room, its type and secret type.
 */
enum class AutoInviteReport(val action: Int) {
    SHOW_AUTO_INVITE_DIALOG(1),
    CLICK_ACCEPT(2),
    CLICK_REFUSE(3);

    inner class Event(val roomId: Long, val roomType: Int, val secretType: Int) {
        fun report() {
            BLiveStatisSDK.instance().reportGeneralEventDefer("0501102", mapOf("action" to action.toString(),
                "roomId" to roomId.toString(), "roomType" to roomType.toString(), "secretType" to secretType.toString()))
        }
    }
}
