package sg.bigo.cupid.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * The app's deep links (cupid://host?query): which strings are one, and the intent that opens one
 * in DeepLinkCupidActivity.
 */
class DeepLinkHelper {

    companion object {
        const val DEEP_LINK_SCHEME = "cupid"

        @JvmStatic
        fun isDeepLink(url: String?): Boolean {
            if (url.isNullOrEmpty()) {
                return false
            }
            return Uri.parse(url).scheme == DEEP_LINK_SCHEME
        }

        @JvmStatic
        fun getDeepLinkIntent(context: Context, url: String): Intent {
            return Intent(context, DeepLinkCupidActivity::class.java)
                .setData(Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        /** The app's launcher screen, for what carries no deep link; a url given goes along as its data. */
        @JvmStatic
        fun getDefaultIntent(context: Context, url: String): Intent {
            val intent = Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (url.isNotEmpty()) {
                intent.component = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component
                intent.data = Uri.parse(url)
            }
            return intent
        }
    }
}
