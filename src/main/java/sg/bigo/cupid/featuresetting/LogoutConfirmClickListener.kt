/*
 * Runs when the user confirms logout in the dialog: it reports a confirm-click statistic, starts
 * the logout on SettingActivity, then dismisses the dialog.
 */
package sg.bigo.cupid.featuresetting

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.statis.roomstat.MyCommonStatReport
import sg.bigo.cupid.widget.CommonDialog

internal class LogoutConfirmClickListener(private val activity: SettingActivity, private val dialog: CommonDialog) : (View) -> Unit {
    override fun invoke(it: View) {
        AppMethodBeat.i(44753)
        MyCommonStatReport.CLICK_LOGIN_OUT_CONFIRM.Builder().report()
        // The logout result arrives later through the activity's callback, so the dialog is closed
        // without waiting for it.
        activity.loginOut()
        dialog.dismiss()
        AppMethodBeat.o(44753)
    }
}
