package sg.bigo.cupid.statis.roomstat

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * The actions on another user's profile, reported with that user's gender kind and user type and
 * where the profile was opened from.
 */
class OthersCommonStatReport(val action: Int) {

  companion object {
    @JvmField val CLICK_SEND_MESSAGE = OthersCommonStatReport(1)
    @JvmField val CLICK_SEND_GIFT_AND_ADD_FRIEND = OthersCommonStatReport(2)
    @JvmField val CLICK_OPTION_MOVE_INTO_BLACKLIST = OthersCommonStatReport(3)
    @JvmField val CLICK_OPTION_MOVE_OUTOF_BLACKLIST = OthersCommonStatReport(4)
    @JvmField val CLICK_OPTION_REPORT = OthersCommonStatReport(5)
    @JvmField val SHOW_GUARD_ICON = OthersCommonStatReport(6)
    @JvmField val CLICK_GUARD_LIST_ICON = OthersCommonStatReport(7)
    // the avatar upload guide shown from a profile
    @JvmField val SHOW_CONTACT_INFO_GUIDE_DIALOG = OthersCommonStatReport(8)
    @JvmField val CLICK_CONTACT_INFO_GUIDE_DIALOG_CONFIRM = OthersCommonStatReport(9)
    @JvmField val CLICK_CONTACT_INFO_GUIDE_DIALOG_CANCEL = OthersCommonStatReport(10)
    @JvmField val CLICK_LIKE = OthersCommonStatReport(11)
    // a tap on the in-room bar, with what came of it and the kind of room
    @JvmField val CLICK_IN_ROOM_STATUS_VISIT = OthersCommonStatReport(12)
  }

  // Only the values that were given are added to the event
  inner class Params(val gender: Int? = null, val userType: Int? = null, val source: Int? = null,
                     val result: Int? = null, val roomType: Int? = null) {
    fun send() {
      appScope.launch {
        val map = mutableMapOf<String, String>()
        map["Action"] = action.toString()
        gender?.let { map["Gender"] = it.toString() }
        userType?.let { map["User_Type"] = it.toString() }
        source?.let { map["Source"] = it.toString() }
        result?.let { map["Res_Msg"] = it.toString() }
        roomType?.let { map["Room_Type"] = it.toString() }
        BLiveStatisSDK.instance().reportGeneralEventDefer("01040002", map)
      }
    }
  }
}
