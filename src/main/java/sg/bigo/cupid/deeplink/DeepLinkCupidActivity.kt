/*
 * Receives a push or deep-link intent, reports the push click, unwraps links that vendor push
 * payloads wrap, and hands valid links to DeepLinkAnalyzer before closing without a transition.
 * handleIntent runs once on creation and, only while YYGlobals reports bound, for each new intent;
 * initOfflinePush must rewrite intent.data first, because the click report and the link check both
 * read it.
 */
package sg.bigo.cupid.deeplink

import android.content.Intent
import android.net.Uri
import org.json.JSONObject
import sg.bigo.common.AppContext
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.push.PushStatistics
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.log.Log

class DeepLinkCupidActivity : BaseActivity() {

    private val FLAG_VIVO_PUSH = "vivopush://sg.bigo.cupid/deep_link?key_extra=cupid://"
    private var deepLinkAnalyzer = DeepLinkAnalyzer()

    override fun onYYCreate() {
        super.onYYCreate()
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // New intents that arrive while YYGlobals is not bound are dropped without being handled
        // or reported.
        if (YYGlobals.isBound()) {
            handleIntent(intent)
        }
    }

    private fun handleIntent(intent: Intent?) {
        initOfflinePush(intent)
        reportPushClick(intent)
        // When the intent or its Uri is null, this becomes the text "null", which is what
        // isDeepLink then checks.
        val data = intent?.data.toString()
        if (!DeepLinkHelper.isDeepLink(data)) {
            Log.e("DeepLinkCupidActivity", "uri data is no available deeplink")
            // Passing 0 for both animations closes this activity with no visible transition.
            overridePendingTransition(0, 0)
            finish()
            return
        }
        // The link is stored as an extra so DeepLinkAnalyzer can read it from the intent.
        intent?.putExtra(DeepLinkAnalyzer.DEEP_LINK_URI, data)
        deepLinkAnalyzer.init(this, intent)
        overridePendingTransition(0, 0)
        finish()
    }

    private fun reportPushClick(intent: Intent?) {
        val pushType = intent?.getIntExtra("extra_push_type", 0) ?: 0
        val msgType = intent?.getIntExtra("extra_push_msg_type", 0) ?: 0
        val txtType = intent?.getIntExtra("extra_push_txt_type", 0) ?: 0
        val cmd = intent?.getIntExtra("extra_push_cmd", 0)
        val seq = intent?.getLongExtra("extra_push_msg_seq", 0) ?: 0L
        var uid = intent?.getLongExtra("extra_push_to_uid", 0) ?: 0L
        val showType = intent?.getIntExtra("extra_from_show_type", 0) ?: 0
        // For push type 100 with no target uid extra, the current uid from ProtoConfig is reported
        // instead.
        if (pushType == 100 && uid == 0L) {
            uid = ProtoConfig.getUid()
        }
        PushStatistics.reportEvent(
            this,
            uid,
            seq,
            msgType,
            txtType,
            pushType,
            intent?.data?.toString() ?: "",
            21,
            !AppContext.isForeground(),
            showType
        )
    }

    private fun initOfflinePush(intent: Intent?) {
        // parse push data
        val extra = intent?.extras
        if (extra != null) {
            // oppo push key_extra data
            val oppoWrapperData = extra.getString("oppo_wrapper")
            if (!oppoWrapperData.isNullOrEmpty()) {
                // The oppo_wrapper extra is parsed as JSON, and a non-empty key_extra field
                // replaces the intent's data.
                val extra = JSONObject(oppoWrapperData).optString("key_extra")
                if (extra.isNotEmpty()) {
                    intent?.data = Uri.parse(extra)
                }
            }
        }
        // vivo push
        val data = intent?.data
        if (data != null) {
            val vivoDeepLink = data.toString()
            if (vivoDeepLink.contains(FLAG_VIVO_PUSH)) {
                // the wrapped deep link follows "key_extra="
                val extra = vivoDeepLink.split("key_extra=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (extra.size > 1) {
                    intent?.data = Uri.parse(extra[1])
                }
            }
        }
    }
}
