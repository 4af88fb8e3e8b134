/*
 * Callback for the outcome of a permission request, which its report names as read phone state.
 * Both outcomes launch the same ad-stat report followed by a permission result report in appScope,
 * so the callback returns without waiting for them. A grant sends 1 and a denial sends 0.
 */
package sg.bigo.cupid.featurelogin

import com.tencent.matrix.trace.core.AppMethodBeat

import kotlinx.coroutines.launch

import sg.bigo.common.AppContext
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.permission.PermissionsManager
import sg.bigo.cupid.statis.adstat.AdStatHelper
import sg.bigo.cupid.statis.permission.PermissionStatReport
import sg.bigo.cupid.util.DeviceInfo

internal class PermissionRequestCallback : PermissionsManager.PermissionRequestListener {

    override fun onPermissionGranted() {
        AppMethodBeat.i(44047);
        // Only a grant calls DeviceInfo.reset, and it does so before launching the reports.
        DeviceInfo.reset()
        appScope.launch {
            AdStatHelper.getInstance(AppContext.getApplicationContext()).report(0, null, 0L)
            PermissionStatReport.PERMISSION_READ_PHONE_STATE_RESULT
                .ReportBuilder(1)
                .report()
        }
        AppMethodBeat.o(44047);
    }

    override fun onPermissionDenied() {
        AppMethodBeat.i(44048);
        appScope.launch {
            AdStatHelper.getInstance(AppContext.getApplicationContext()).report(0, null, 0L)
            PermissionStatReport.PERMISSION_READ_PHONE_STATE_RESULT
                .ReportBuilder(0)
                .report()
        }
        AppMethodBeat.o(44048);

    }

}
