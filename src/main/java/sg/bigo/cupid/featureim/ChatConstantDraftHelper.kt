/*
 * Keeps, in a companion object, a private preferences reference and a private list of draft change
 * listeners.
 */
package sg.bigo.cupid.featureim

import android.content.SharedPreferences
import java.util.ArrayList

class ChatConstantDraftHelper {
    companion object {
        private var sPreferences: SharedPreferences? = null

        private var sDraftListenerLists: ArrayList<OnDraftChangeListener> = ArrayList<OnDraftChangeListener>()
    }

    interface OnDraftChangeListener
}
