package sg.bigo.cupid.servicesetting.livingauth

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import sg.bigo.cupid.R
import sg.bigo.cupid.servicesettingapi.LivingAuthService
import sg.bigo.cupid.widget.CommonDialog

/** The consent of each scene, kept in the app's preferences once the user agrees. */
class LivingAuthImpl : LivingAuthService {
    override fun checkAuth(context: Context, scene: Int): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY + scene, false)

    override fun requestAuth(activity: FragmentActivity, scene: Int, from: Int, onDismiss: DialogInterface.OnDismissListener?) {
        CommonDialog.Builder().apply {
            title = activity.getString(R.string.setting_auth_title)
            message = activity.getString(R.string.setting_auth_message)
            positiveText = activity.getString(R.string.setting_auth_agree)
            negativeText = activity.getString(R.string.setting_auth_disagree)
            cancelable = false
        }.build().apply {
            onPositiveClick = {
                activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY + scene, true).apply()
                dismiss()
            }
            setDismissListener(onDismiss)
        }.show(activity.supportFragmentManager, "living_auth")
    }

    companion object {
        private const val PREFS = "living_auth"
        private const val KEY = "agreed_"
    }
}
