package sg.bigo.cupid.recommend

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * The recommendation's actions around a like: the avatar upload guide and the forced upload shown
 * before it, and their buttons (the codes are in no file: numbered here in order).
 */
class RecommendReport(val action: Int) {

  companion object {
    @JvmField val ACTION_SHOW_LIKE_GUIDE_UPLOAD_DIALOG = RecommendReport(1)
    @JvmField val ACTION_SHOW_LIKE_FORCE_UPLOAD_DIALOG = RecommendReport(2)
    @JvmField val ACTION_CLICK_LIKE_GUIDE_UPLOAD_DIALOG_CANCEL = RecommendReport(3)
    @JvmField val ACTION_CLICK_LIKE_FORCE_UPLOAD_DIALOG_CANCEL = RecommendReport(4)
    @JvmField val ACTION_CLICK_LIKE_GUIDE_UPLOAD_DIALOG_CONFIRM = RecommendReport(5)
    @JvmField val ACTION_CLICK_LIKE_FORCE_UPLOAD_DIALOG_CONFIRM = RecommendReport(6)
  }

  inner class StatEvent {
    fun report() {
      appScope.launch {
        BLiveStatisSDK.instance().reportGeneralEventDefer("01040003", mutableMapOf("Action" to action.toString()))
      }
    }
  }
}
