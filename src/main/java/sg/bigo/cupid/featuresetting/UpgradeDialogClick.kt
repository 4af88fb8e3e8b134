/*
 * Click handler for an upgrade dialog. It finds the IUpgrade service through ServiceLocator and
 * asks it to update to the given AppVersion from the settings activity. It shows a long toast only
 * when that call returns true, and then dismisses the dialog.
 */
package sg.bigo.cupid.featuresetting

import android.view.View

import android.widget.Toast
import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.common.ToastUtils
import sg.bigo.cupid.servicesettingapi.IUpgrade
import sg.bigo.cupid.servicesettingapi.bean.AppVersion
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.mobile.android.factory.ServiceLocator

internal class UpgradeDialogClick(private val activity: SettingActivity,
        private val appVersion: AppVersion,
        private val dialog: CommonDialog) : Function1<View, Unit> {

    override fun invoke(view: View) {
        AppMethodBeat.i(44760)
        if (ServiceLocator.getInstance(IUpgrade::class.java)
                        .updateNewVersion(activity, appVersion)) {

            // The download runs in the background; tell the user.
            ToastUtils.show(R.string.setting_download_on_back, Toast.LENGTH_LONG)
        }
        // This runs whatever the update call returned, so every click closes the dialog.
        dialog.dismiss()
        AppMethodBeat.o(44760)
    }

}
