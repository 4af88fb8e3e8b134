/*
 * Confirm-button handler for an upgrade dialog, shaped as (View) -> Unit so it can serve directly
 * as a click callback. The clicked view is ignored.
 */
package sg.bigo.cupid.featuremainpage

import android.view.View
import android.widget.Toast
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.servicesettingapi.IUpgrade
import sg.bigo.cupid.servicesettingapi.bean.AppVersion
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.mobile.android.factory.ServiceLocator

internal class UpgradeDialogConfirmAction(
    private val mainActivity: MainPageActivity,
    private val appVersion: AppVersion,
    private val dialog: CommonDialog
) : (View) -> Unit {
    override fun invoke(view: View) {
        AppMethodBeat.i(36823)

        // A long toast appears only when updateNewVersion returns true. On false nothing is shown,
        // but the dialog is still dismissed below.
        if (ServiceLocator.getInstance(IUpgrade::class.java)
                .updateNewVersion(mainActivity, appVersion)
        ) ToastUtils.show("后台下载中, 下载完成后将提示安装。",
            Toast.LENGTH_LONG
        )
        dialog.dismiss()
        AppMethodBeat.o(36823)
    }
}
