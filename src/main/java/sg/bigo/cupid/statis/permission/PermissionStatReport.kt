package sg.bigo.cupid.statis.permission

import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * The permission statistics: one Action per permission, sent with whether it is granted (1) or not (0).
 */
enum class PermissionStatReport(val action: Int) {
    PERMISSION_TYPE_NOTIFICATION(1),
    PERMISSION_TYPE_LOCATION(2),
    PERMISSION_READ_PHONE_STATE_RESULT(3);

    inner class StatEvent(val result: Int) {
        fun report() {
            BLiveStatisSDK.instance().reportGeneralEventDefer("01050001",
                    mutableMapOf("Action" to action.toString(), "result" to result.toString()))
        }
    }
}
