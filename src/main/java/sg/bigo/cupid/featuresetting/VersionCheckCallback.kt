/*
 * Receives the server's version check answer for SettingActivity. A nonzero resCode is a failure;
 * otherwise the latest version code, name and URL are cached in SharedPreferences. The activity's
 * checkVersionState is reset to 0 in both cases, and feedback appears only when it held 2
 * beforehand. Every return path calls AppMethodBeat.o with the same id as the opening call.
 */
package sg.bigo.cupid.featuresetting

import android.content.SharedPreferences
import android.widget.Toast
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.proto.config.UserInfoHolder
import sg.bigo.cupid.servicesettingapi.IUpgrade
import sg.bigo.cupid.servicesettingapi.bean.AppVersion
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

internal class VersionCheckCallback(private val activity: SettingActivity, private val sp: SharedPreferences) : (AppVersion) -> Unit {
    override fun invoke(version: AppVersion) {
        AppMethodBeat.i(44724)
        if (version.resCode != 0) {
            Log.i("SettingActivity", "check version failed...")
            // A finishing activity gets no UI work, and its checkVersionState is left as it is.
            if (activity.isFinishing) {
                AppMethodBeat.o(44724)
                return
            }
            activity.hideProgress()
            // getAndSet reads and resets in one step; for example, state 2 becomes 0 and the
            // failure toast shows, while state 1 becomes 0 silently.
            if (activity.checkVersionState.getAndSet(0) != 2) {
                AppMethodBeat.o(44724)
                return
            }
            ToastUtils.show(R.string.setting_load_version_fail, Toast.LENGTH_LONG)
            AppMethodBeat.o(44724)
            return
        }
        if (activity.isFinishing) {
            AppMethodBeat.o(44724)
            return
        }
        // The result is cached before the state check, so a later screen can read it even when no
        // feedback is shown now.
        sp.edit().putInt("LATEST_VERSION_ON_SERVER", version.versionCode)
            .putString("LATEST_VERSION_NAME_ON_SERVER", version.versionName)
            .putString("LATEST_VERSION_URL", version.url)
            .apply()
        activity.hideProgress()
        if (activity.checkVersionState.getAndSet(0) != 2) {
            AppMethodBeat.o(44724)
            return
        }
        val explain = version.explain ?: ""
        // Installed 10 and server 12 lead to the upgrade path; when both are 12, the "already
        // latest" toast shows. If checkToInstall returns true, it handled the upgrade and no
        // dialog appears.
        if (UserInfoHolder.getVersionCode(activity) < version.versionCode) {
            if (ServiceLocator.getInstance(IUpgrade::class.java).checkToInstall(activity, version)) {
                AppMethodBeat.o(44724)
                return
            }
            activity.showUpdateDialog(explain, version)
            AppMethodBeat.o(44724)
            return
        }
        ToastUtils.show(R.string.setting_about_update_toast_latest, Toast.LENGTH_LONG)
        AppMethodBeat.o(44724)
    }
}
