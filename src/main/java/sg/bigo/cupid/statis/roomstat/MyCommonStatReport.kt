/*
 * Defines fixed action codes for the settings, avatar, recharge and profile screens as shared
 * instances, and a Builder that reports optional fields as general event 01040001. A caller takes
 * a companion instance, creates its inner Builder, sets the fields it has, then calls report().
 * The outer instance's action code is always sent as Action.
 */
package sg.bigo.cupid.statis.roomstat

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.util.GsonUtils
import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * Each instance carries only its action code and is shared, so per-event values belong in a
 * Builder, never here.
 */
class MyCommonStatReport(val action: Int) {

  // The settings and charge screens' actions
  companion object {
    @JvmField val CLICK_LOGIN_OUT_CONFIRM = MyCommonStatReport(1)
    @JvmField val CLICK_LOGIN_OUT_CANCEL = MyCommonStatReport(2)
    @JvmField val CLICK_PHONE_VERIFICATION = MyCommonStatReport(3)
    @JvmField val CLICK_VERIFIED = MyCommonStatReport(4)
    // the avatar upload and clip pages opened from "mine"
    @JvmField val MINE_ENTER_UPLOAD_AVATAR_PAGE = MyCommonStatReport(5)
    @JvmField val MINE_CLICK_UPLOAD_AVATAR_LOCAL_PHOTO = MyCommonStatReport(6)
    @JvmField val MINE_CLICK_UPLOAD_AVATAR_TAKE_PHOTO = MyCommonStatReport(7)
    @JvmField val MINE_ENTER_CLIP_AVATAR_PAGE = MyCommonStatReport(8)
    @JvmField val MINE_CLICK_CLIP_AVATAR_CANCEL = MyCommonStatReport(9)
    @JvmField val MINE_CLICK_CLIP_AVATAR_CONFIRM = MyCommonStatReport(10)
    // the recharge dialog
    @JvmField val WINDOW_RECHARGE_ROSE = MyCommonStatReport(11)
    @JvmField val CLICK_RECHARGE_TYPE = MyCommonStatReport(12)
    @JvmField val CLICK_ROSE_PACKAGE = MyCommonStatReport(13)
    @JvmField val RECHARGE_RESULT = MyCommonStatReport(14)
    // the profile: the lover release question, editing one's own profile
    @JvmField val WINDOW_UNBIND_LOVERS = MyCommonStatReport(15)
    @JvmField val MINE_PROFILE_EDIT_PROFILE = MyCommonStatReport(16)
    @JvmField val CLICK_UNBIND_LOVERS = MyCommonStatReport(17)
  }

  /**
   * Being inner, a Builder reads action from the instance that created it, e.g.
   * CLICK_VERIFIED.Builder() reports Action "4".
   */
  inner class Builder {
    var payType: Int? = null
    var osType: Int? = null
    var payResult: Int? = null
    var packageInfo: PackageInfoTypeStatData? = null
    var cancelCoupleResult: Int? = null
    var locationResult: Int? = null
    var errorReason: String? = null
    var onOff: Int? = null
    var pictureResult: Int? = null

    // Only the values that were set are added to the event
    fun report() {
      // The fields are read when this coroutine on appScope runs, not when report() is called, and
      // report() returns before the SDK call.
      appScope.launch {
        val map = mutableMapOf<String, String>()
        map["Action"] = action.toString()
        payType?.let { map["Pay_Type"] = it.toString() }
        osType?.let { map["OS_Type"] = it.toString() }
        // packageInfo goes in as one JSON string built from its getMap(), nested inside the flat
        // string map.
        packageInfo?.let { map["Package_Type"] = GsonUtils.map2Json(it.getMap()) }
        payResult?.let { map["Pay_Result"] = it.toString() }
        cancelCoupleResult?.let { map["CancelCouple_Result"] = it.toString() }
        locationResult?.let { map["location_result"] = it.toString() }
        errorReason?.let { map["error_reason"] = it }
        onOff?.let { map["on_off"] = it.toString() }
        pictureResult?.let { map["picture_result"] = it.toString() }
        BLiveStatisSDK.instance().reportGeneralEventDefer("01040001", map)
      }
    }
  }
}
