/*
 * Runs the main settings page. onCreate pairs each of seven views with a listener object, and
 * every listener hands the view back to onClick. onClick routes by id to another settings page, to
 * the version check or to the logout dialog. checkVersionState guards the version check, and the
 * answer goes to a VersionCheckCallback built with this activity. The update and logout dialogs
 * get their positive actions from objects built with this activity and the dialog.
 */
package sg.bigo.cupid.featuresetting

import android.content.Context
import android.os.Bundle
import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featuresetting.util.LoginUtils
import sg.bigo.cupid.featuresetting.widget.CommonTopBar
import sg.bigo.cupid.featuresetting.widget.SettingItemView
import sg.bigo.cupid.servicesettingapi.IUpgrade
import sg.bigo.cupid.servicesettingapi.bean.AppVersion
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter
import java.util.concurrent.atomic.AtomicInteger

/**
 * The settings page (/cupid/setting/main): its items open the other settings pages, check the
 * app's version and log out. checkVersionState is 2 while a check the user asked for runs.
 */
class SettingActivity : BaseActivity(), CommonTopBar.OnBackCallback {

    /**
     * checkVersion starts a check only while this reads 0, and sets it to 2 as the check starts.
     */
    val checkVersionState = AtomicInteger(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(44764)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity_main)
        findViewById<CommonTopBar>(R.id.cl_top_bar).backCallback = this
        // The order of this list must match the order of ids below, because index i of one is
        // wired to index i of the other. For example, sv_check_version at index 4 gets
        // CheckVersionClickListener.
        val listeners = listOf<(View) -> Unit>(AccountSafetyClickListener(this), NoDisturbClickListener(this),
                BlackListClickListener(this), PrivacyClickListener(this), CheckVersionClickListener(this),
                DebugClickListener(this), LogoutClickListener(this))
        val ids = intArrayOf(R.id.sv_account_safety, R.id.sv_no_disturb, R.id.sv_black_list, R.id.sv_privacy,
                R.id.sv_check_version, R.id.sv_debug, R.id.tv_logout)
        // The safe call drops a null view before the listener runs.
        ids.forEachIndexed { i, id -> findViewById<View>(id).setOnClickListener(ActionClickListener { v -> v?.let(listeners[i]) }) }
        // The version row shows versionName as its hint, or "" when the package reports none.
        findViewById<SettingItemView>(R.id.sv_check_version).setHint(
                packageManager.getPackageInfo(packageName, 0).versionName ?: "")
        AppMethodBeat.o(44764)
    }

    override fun onBackCallback() {
        finish()
    }

    fun onClick(v: View) {
        AppMethodBeat.i(44765)
        when (v.id) {
            R.id.sv_account_safety -> SRouter.getInstance().route("/cupid/setting/account_safety").navigate(this)
            R.id.sv_no_disturb -> SRouter.getInstance().route("/cupid/setting/no_disturb").navigate(this)
            R.id.sv_black_list -> SRouter.getInstance().route("/cupid/setting/black_list").navigate(this)
            R.id.sv_privacy -> SRouter.getInstance().route("/cupid/setting/privacy").navigate(this)
            R.id.sv_check_version -> checkVersion()
            R.id.sv_debug -> SRouter.getInstance().route("/cupid/setting/debug").navigate(this)
            R.id.tv_logout -> showLogoutDialog()
        }
        AppMethodBeat.o(44765)
    }

    /** Asks the server for its latest version; the answer goes to VersionCheckCallback. */
    private fun checkVersion() {
        // compareAndSet lets only one check start from state 0. A second tap while the state reads
        // 2 returns here with no progress and no request.
        if (!checkVersionState.compareAndSet(0, 2)) {
            return
        }
        showProgress(R.string.setting_checking_version)
        // Besides this activity, the callback gets the "app_status" preferences.
        ServiceLocator.getInstance(IUpgrade::class.java)
                .checkVersion(VersionCheckCallback(this, getSharedPreferences("app_status", Context.MODE_PRIVATE)))
    }

    fun showUpdateDialog(explain: String, version: AppVersion) {
        AppMethodBeat.i(44766)
        val builder = CommonDialog.Builder()
        builder.title = getString(R.string.setting_update_title)
        builder.message = explain
        builder.positiveText = getString(R.string.setting_update_now)
        val dialog = builder.build()
        // The positive handler is built only after build(), because it takes the dialog instance
        // itself along with the version.
        dialog.onPositiveClick = UpgradeDialogClick(this, version, dialog)
        dialog.showDialog(supportFragmentManager, "upgrade")
        AppMethodBeat.o(44766)
    }

    private fun showLogoutDialog() {
        val builder = CommonDialog.Builder()
        builder.message = getString(R.string.setting_logout_confirm)
        builder.positiveText = getString(R.string.setting_logout)
        val dialog = builder.build()
        dialog.onPositiveClick = LogoutConfirmClickListener(this, dialog)
        // Cancelling runs LogoutCancelClick with the click's argument and then dismisses, so
        // loginOut is never reached on this path.
        dialog.onNegativeClick = {
            LogoutCancelClick(it)
            dialog.dismiss()
        }
        dialog.showDialog(supportFragmentManager, "logout")
    }

    fun loginOut() {
        AppMethodBeat.i(44767)
        // The logout result goes to a LogoutCallback that holds this activity.
        LoginUtils.loginOut(LogoutCallback(this))
        AppMethodBeat.o(44767)
    }
}
