/*
 * Builds the new-message notification. show fills in fallback texts and hands everything to
 * NotificationHelper. ShowNotifyTask shows it with no sender name, and ShowNotifyListener shows it
 * once a user-info lookup succeeds or fails.
 */
package sg.bigo.cupid.im

import android.content.Context
import android.content.Intent
import sg.bigo.cupid.deeplink.DeepLinkHelper
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.util.NotificationHelper
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * The notification of the newest unread message, shown while the app runs in the background: the
 * sender's name (when its profile came) and the message's text, on the "message" channel.
 */
class MyMessageNotifyUtil {
    companion object {
        private const val NOTIFY_TAG = "im_message"
        /**
         * Every call passes this same tag and id, with the "message" channel.
         */
        private const val NOTIFY_ID = 1001

        fun show(context: Context, msg: BigoMessage, senderName: String) {
            // An empty sender name falls back to the generic title string.
            val title = if (senderName.isEmpty()) context.getString(ResourceIds.StringIds.im_notify_message_title) else senderName
            // A null content falls back to the generic text, but an empty content is kept as it
            // is.
            val text = msg.content ?: context.getString(ResourceIds.StringIds.im_notify_message_text)
            val intent = DeepLinkHelper.getDefaultIntent(context, "")
            // Tapping the notification opens the default deep-link intent in a new task and clears
            // the old one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            NotificationHelper.showNotification(context, title, context.getString(ResourceIds.StringIds.im_notify_message_ticker),
                text, intent, NOTIFY_TAG, NOTIFY_ID, "message", null)
        }

        class ShowNotifyTask(private val context: Context, private val msg: BigoMessage) : Runnable {
            override fun run() = show(context, msg, "")
        }

        class ShowNotifyListener(private val context: Context, private val msg: BigoMessage) : OnGetUserInfoListener {
            /**
             * The sender is named only by the entry whose uid equals the message's uid. No match
             * gives "", which falls back to the generic title.
             */
            override fun onGetUserBaseInfoCompleted(userInfos: MutableList<UserInfo>) =
                show(context, msg, userInfos.firstOrNull { it.uid == msg.uid }?.name ?: "")

            override fun onGetUserInfoFailed(resCode: Int, uids: List<Long>) = show(context, msg, "")
        }
    }
}
