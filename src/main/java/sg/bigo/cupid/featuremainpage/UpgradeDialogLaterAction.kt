/*
 * "Later" handler for an upgrade dialog, shaped as a (View) -> Unit click callback. It stores the
 * current epoch millis under CLIENT_CHECK_MILLIS in the CLIENT_VERSION_CHRECK store, then
 * dismisses the dialog.
 */
package sg.bigo.cupid.featuremainpage

import android.content.Context
import android.os.Build
import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import com.tencent.mmkv.MMKVSharedPreferences
import sg.bigo.cupid.widget.CommonDialog

internal class UpgradeDialogLaterAction(
    private val mainActivity: MainPageActivity,
    private val dialog: CommonDialog
) : (View) -> Unit {
    override fun invoke(view: View) {
        AppMethodBeat.i(36710)

        // Remember when the user postponed the upgrade
        val now = System.currentTimeMillis()

        // Below API 21 (Lollipop) the store is a private platform SharedPreferences file. From API
        // 21 on, it is an MMKV instance with the same ID.
        val editor = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mainActivity.getSharedPreferences(
                "CLIENT_VERSION_CHRECK",
                Context.MODE_PRIVATE
            )
        } else {
            MMKVSharedPreferences.mmkvWithID("CLIENT_VERSION_CHRECK")
        }.edit()

        editor.putLong("CLIENT_CHECK_MILLIS", now)
        // apply() writes asynchronously, so the dialog is dismissed without waiting for the write.
        editor.apply()
        dialog.dismiss()

        AppMethodBeat.o(36710)
    }
}
