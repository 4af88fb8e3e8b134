/*
 * Turns incoming push messages into local notifications. onReceiveMessage parses the payload
 * string, binds its reserved part to the current user id and passes it to handleDeepLinkPush,
 * which filters in a fixed order: message type list, app in background, then a matchmaker-follow
 * check that runs on the app coroutine scope. Each drop or show reports a statistics event with
 * its own numeric code (1, 2, 3, 11 or 12), so the reason can be told apart. showDeepLinkPush then
 * builds either a deep-link intent carrying push metadata extras or a default intent, and posts
 * the notification.
 */
package sg.bigo.cupid.servicepush.business

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import sg.bigo.common.AppContext
import sg.bigo.cupid.common.context.Background
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.deeplink.DeepLinkHelper
import sg.bigo.cupid.push.PushStatistics
import sg.bigo.cupid.servicematchmakerfollowapi.IMatchmakerFollowService
import sg.bigo.cupid.servicepush.PushMessage
import sg.bigo.cupid.servicepush.R
import sg.bigo.cupid.util.NotificationHelper
import sg.bigo.cupid.util.NotificationPermissionUtil
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.sdk.push.PushPayload
import sg.bigo.cupid.servicepush.PushPayload as PushReservedPayload

/**
 * 推送事件处理实现
 */
class PushBusiness : IPushBusiness {

  override fun onReceiveMessage(context: Context, myUid: Long, pushType: Int, pushPayloadStr: String) {
    Log.i(TAG, "onReceive myUid=" + myUid + "; pushType=" + pushType + "; payload:" + pushPayloadStr)

    // TextUtils.isEmpty is also true for null, so both null and empty strings stop here without
    // any statistics report.
    if (TextUtils.isEmpty(pushPayloadStr)) {
      Log.e(TAG, "onReceive pushPayloadStr is null.")
      return
    }

    val pushPayload = PushPayload.fromJson(pushPayloadStr)
    if (pushPayload != null) {
      // If the reserved payload names another uid, it is replaced with one built by withUid for
      // myUid, so the later statistics and intent extras carry the receiving user.
      var reserved = PushReservedPayload(pushPayload.reserved)
      if (reserved.uid != myUid) {
        reserved = PushReservedPayload.withUid(reserved, myUid)
      }
      // The push id serves as the message type for filtering and is later passed as the
      // notification id.
      val msgType = pushPayload.pushId

      // show notification
      handleDeepLinkPush(context, myUid, pushPayload, reserved, pushType, msgType)
    } else {
      Log.e(TAG, "onReceive pushPayload=null")
    }
  }

  /**
   * Returns true only when work was handed to the coroutine; that does not mean a notification was
   * shown, since the coroutine can still drop it.
   */
  private fun handleDeepLinkPush(context: Context?, myUid: Long, pushPayload: PushPayload?, reservedPayload: PushReservedPayload, pushType: Int, msgType: Int): Boolean {
    if (context == null) {
      Log.e(TAG, "handleDeepLinkPush error, context is null")
      return false
    }

    if (pushPayload == null) {
      Log.e(TAG, "handleDeepLinkPush error, pushPayload is null")
      return false
    }

    // only these message types are shown as local notifications
    if (msgType != 8 && msgType != 10 && msgType != 11 && msgType != 15 && msgType != 16 && msgType != 17 && msgType != 100) {
      // Statistics code 1 means the type is not in the list; for example msgType 9 is reported
      // here and nothing is shown.
      PushStatistics.reportEvent(context, myUid, reservedPayload.seqId, msgType, reservedPayload.txtType,
          pushType, pushPayload.extra, 1, !Background.isAppOnBackground, reservedPayload.showType)
      return false
    }

    // when app is in background, continue
    if (!Background.isAppOnBackground) {
      Log.i(TAG, "handleDeepLinkPush return : app no in background")
      // Code 2 means the app was in the foreground, so no local notification is posted.
      PushStatistics.reportEvent(context, myUid, reservedPayload.seqId, msgType, reservedPayload.txtType,
          pushType, pushPayload.extra, 2, !Background.isAppOnBackground, reservedPayload.showType)
      return false
    }

    // The rest runs asynchronously because the follow check suspends; the captured payloads are
    // used after this method has returned.
    appScope.launch {
      // 过滤推送
      val handleContinue = handleMatchMakerLivingPush(pushType, msgType, pushPayload)

      if (!handleContinue) {
        Log.i(TAG, "handleDeepLinkPush stop: filterFollowMatchmakerBroadcastPush")
        // Code 3 means the follow service asked to drop this broadcast push.
        PushStatistics.reportEvent(context, myUid, reservedPayload.seqId, msgType, reservedPayload.txtType,
            pushType, pushPayload.extra, 3, !Background.isAppOnBackground, reservedPayload.showType)
        return@launch
      }

      // Permission lookup and notification display run on the Fast_UI dispatcher.
      withContext(AppDispatchers.Fast_UI) {
        // A status of -1 is reported as code 11 and any other value as 12; the notification is
        // shown in both cases.
        if (NotificationPermissionUtil.getNotificationStatus(AppContext.getApplicationContext()) == -1) {
          PushStatistics.reportEvent(context, myUid, reservedPayload.seqId, msgType, reservedPayload.txtType,
              pushType, pushPayload.extra, 11, !Background.isAppOnBackground, reservedPayload.showType)
        } else {
          PushStatistics.reportEvent(context, myUid, reservedPayload.seqId, msgType, reservedPayload.txtType,
              pushType, pushPayload.extra, 12, !Background.isAppOnBackground, reservedPayload.showType)
        }
        showDeepLinkPush(context, pushType, pushPayload, reservedPayload)
      }
    }
    return true
  }

  /**
   * Returns false when a matchmaker broadcast push should be dropped for the followed matchmaker.
   */
  private suspend fun handleMatchMakerLivingPush(pushType: Int, msgType: Int, pushPayload: PushPayload?): Boolean {
    // Only pushType 100 with msgType 17 is checked; every other combination passes with true.
    if (pushType == 100 && msgType == 17) {
      val matchmakerUid: String
      matchmakerUid = try {
        val reservedJson = JSONObject(pushPayload?.reserved)
        reservedJson.optString("matchmaker_uid")
      } catch (e: JSONException) {
        // On a parse failure an empty matchmaker uid is handed to the follow service.
        Log.e(TAG, "parse JSONObject failed")
        ""
      }
      // The service's boolean is returned as is, so false drops the push.
      return ServiceLocator.getInstance(IMatchmakerFollowService::class.java)
          .filterFollowMatchmakerBroadcastPush(matchmakerUid)
    }
    return true
  }

  /**
   * 显示推送
   */
  private fun showDeepLinkPush(context: Context, pushType: Int, pushPayload: PushPayload, reservedPayload: PushReservedPayload) {
    Log.i(TAG, "showDeepLinkPush pushType=" + pushType + "; payload:" + pushPayload + " pushExtra:" + pushPayload.extra)

    val intentDeepLink: Intent
    if (DeepLinkHelper.isDeepLink(pushPayload.extra)) {
      intentDeepLink = DeepLinkHelper.getDeepLinkIntent(AppContext.getApplicationContext(), pushPayload.extra)

      val pushMessage = PushMessage(pushType, pushPayload)
      pushMessage.receivedTimeStamp = System.currentTimeMillis()

      intentDeepLink.putExtra("extra_push_type", pushMessage.pushType)
      intentDeepLink.putExtra("extra_push_msg_type", pushMessage.pushMsgType)
      intentDeepLink.putExtra("extra_push_txt_type", reservedPayload.txtType)
      intentDeepLink.putExtra("extra_push_msg_seq", reservedPayload.seqId)
      intentDeepLink.putExtra("extra_push_to_uid", reservedPayload.uid)
      intentDeepLink.putExtra("extra_push_cmd", pushMessage.cmd)
      // Always false here, because only background arrivals get this far.
      intentDeepLink.putExtra("extra_push_app_in", false)
      intentDeepLink.putExtra("extra_push_stats_bundle", Bundle())
      intentDeepLink.putExtra("extra_from_push", true)

      intentDeepLink.putExtra("extra_from_show_type", reservedPayload.showType)
    } else {
      // A non-deep-link extra falls back to the default intent, which carries none of the push
      // extras above.
      intentDeepLink = DeepLinkHelper.getDefaultIntent(AppContext.getApplicationContext(), "")
    }
    // NEW_TASK allows starting an activity from a non-activity context, and CLEAR_TASK clears the
    // existing task first.
    intentDeepLink.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

    // use app name as title
    val showTitle = if (TextUtils.isEmpty(pushPayload.title)) context.getString(R.string.app_name) else pushPayload.title

    // The same text is passed as both message arguments of showNotification.
    val showMsg = if (TextUtils.isEmpty(pushPayload.msg)) "" else pushPayload.msg

    NotificationHelper.showNotification(context, showTitle, showMsg, showMsg,
        intentDeepLink, null, pushPayload.pushId, "event",
        BitmapFactory.decodeResource(context.resources, R.drawable.notification_icon))
  }

  companion object {
    const val TAG = "PushBusiness"
  }
}
