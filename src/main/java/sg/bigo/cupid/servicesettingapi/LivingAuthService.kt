package sg.bigo.cupid.servicesettingapi

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity

/**
 * The user's consent to the app's terms (user agreement and privacy policy) before a scene (0: the
 * login page) may go on: whether it is given, and the dialog that asks for it.
 */
interface LivingAuthService {
    fun checkAuth(context: Context, scene: Int): Boolean

    /** Asks for the consent; [onDismiss] runs once the dialog closes, agreed or not. */
    fun requestAuth(activity: FragmentActivity, scene: Int, from: Int, onDismiss: DialogInterface.OnDismissListener?)

    /** The user agreed in the privacy dialog: the consent of [scene] is kept. */
    fun agree(context: Context, scene: Int)
}
