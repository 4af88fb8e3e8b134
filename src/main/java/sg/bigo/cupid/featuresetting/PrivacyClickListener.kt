/*
 * Forwards a privacy entry click to SettingActivity.onClick, wrapped in a pair of AppMethodBeat
 * trace calls.
 */
package sg.bigo.cupid.featuresetting

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat

internal class PrivacyClickListener(private val activity: SettingActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        AppMethodBeat.i(44735)
        activity.onClick(it)
        AppMethodBeat.o(44735)
    }
}
