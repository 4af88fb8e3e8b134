/*
 * Keeps a yes-or-no consent per scene in the private "living_auth" preferences, under "agreed_"
 * plus the scene number. checkAuth reads it, agree sets it, and requestAuth shows the routed
 * dialog.
 */
package sg.bigo.cupid.servicesetting.livingauth

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import android.os.Bundle
import sg.bigo.cupid.servicesettingapi.LivingAuthService
import sg.bigo.cupid.widget.BaseDialog
import sg.bigo.mobile.android.srouter.api.SRouter

/** The consent of each scene, kept in the app's preferences once the user agrees. */
class LivingAuthImpl : LivingAuthService {
    /**
     * A scene never agreed to reads false; for scene 2 the key is "agreed_2".
     */
    override fun checkAuth(context: Context, scene: Int): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY + scene, false)

    /** The consent is asked in the privacy dialog of the settings' route. */
    override fun requestAuth(activity: FragmentActivity, scene: Int, from: Int, onDismiss: DialogInterface.OnDismissListener?) {
        // If the route finds no BaseDialog, the method returns without showing anything, and
        // onDismiss is never called.
        val dialog = SRouter.getInstance().findService("/cupid/privacy/privacydialog") as? BaseDialog ?: return
        dialog.withArguments(Bundle().apply {
            putInt("scene", scene)
            putInt("from", from)
        })
        // The dialog is not cancelable, so back or an outside tap cannot close it.
        dialog.isCancelable = false
        dialog.setDismissListener(onDismiss)
        dialog.show(activity.supportFragmentManager, "living_auth")
    }

    /**
     * apply writes the flag to disk in the background; a checkAuth right after already reads true
     * from memory.
     */
    override fun agree(context: Context, scene: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY + scene, true).apply()
    }

    companion object {
        private const val PREFS = "living_auth"
        private const val KEY = "agreed_"
    }
}
