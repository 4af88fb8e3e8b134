/*
 * Implements IUpgrade by handing download, install and status queries to the UpdateManager
 * singleton, and version check and upload requests to UpgradeUtil. Every method, including the
 * anonymous callbacks and the companion initializer, is wrapped in a matching
 * AppMethodBeat.i/AppMethodBeat.o pair with the same id. checkVersion turns both server outcomes
 * into an AppVersion for the caller's callback, while uploadVersion only logs its outcome. Nothing
 * is stored here besides the log tag.
 */
package sg.bigo.cupid.servicesetting

import android.content.Context

import com.tencent.matrix.trace.core.AppMethodBeat

import live.sg.bigo.svcapi.options.RequestCallback
import live.sg.bigo.svcapi.options.RequestUICallback

import sg.bigo.cupid.servicesetting.notification.UpgradeUtil
import sg.bigo.cupid.servicesetting.protocol.CheckVersionRes
import sg.bigo.cupid.servicesetting.protocol.UploadVersionRes
import sg.bigo.cupid.servicesettingapi.IUpgrade
import sg.bigo.cupid.servicesettingapi.bean.AppVersion
import sg.bigo.cupid.servicesettingapi.bean.UpdateStatus
import sg.bigo.log.Log

class UpgradeImpl : IUpgrade {
    override fun isDownloading(url: String?, versionCode: Int): Boolean {
        AppMethodBeat.i(45209)
        // The result is held in a local so the trace exit marker is recorded before returning.
        val isDownloading = UpdateManager.getInstance().isDownloading(url, versionCode)
        AppMethodBeat.o(45209)
        return isDownloading
    }

    override fun checkToInstall(context: Context, appVersion: AppVersion): Boolean {
        AppMethodBeat.i(45210)
        // The Boolean comes straight from UpdateManager.installDownloadedApk, and appVersion is
        // not checked here first.
        val c = UpdateManager.getInstance().installDownloadedApk(context, appVersion)
        AppMethodBeat.o(45210)
        return c
    }

    override fun updateNewVersion(context: Context, appVersion: AppVersion): Boolean {
        AppMethodBeat.i(45211)
        val a = UpdateManager.getInstance().downloadOrInstall(context, appVersion)
        AppMethodBeat.o(45211)
        return a
    }

    override fun getDownloadStatus(): UpdateStatus? {
        AppMethodBeat.i(45212)
        val instance = UpdateManager.getInstance()
        // The status may be null and is returned as is.
        val status = instance.status
        AppMethodBeat.o(45212)
        return status
    }

    override fun checkVersion(callback: (AppVersion) -> Unit) {
        AppMethodBeat.i(45213)
        // The caller's callback runs later, from either onUIResponse or onUITimeout, so the trace
        // pair around this call covers only sending the request.
        UpgradeUtil.checkVersion(object : RequestUICallback<CheckVersionRes>() {
            override fun onUIResponse(res: CheckVersionRes) {
                AppMethodBeat.i(45203)
                Log.i(TAG, "checkVersion onUIResponse: " + res)
                val appVersion = AppVersion()
                // resCode 0 marks a real response; applyVersion then fills the rest from res.
                appVersion.resCode = 0
                UpgradeUtil.applyVersion(appVersion, res)
                callback.invoke(appVersion)
                AppMethodBeat.o(45203)
            }

            override fun onUITimeout() {
                AppMethodBeat.i(45205)
                Log.i(TAG, "checkVersion onUITimeout")
                // On timeout the AppVersion carries no version data, so callers must check resCode
                // before reading other fields.
                val appVersion = AppVersion()
                // result code 13 reports the timeout to the caller
                appVersion.resCode = 13
                callback.invoke(appVersion)
                AppMethodBeat.o(45205)
            }
        })
        AppMethodBeat.o(45213)
    }

    override fun uploadVersion() {
        AppMethodBeat.i(45214)
        // Both outcomes are only logged, and the caller is never told the result.
        UpgradeUtil.uploadVersion(object : RequestCallback<UploadVersionRes>() {
            override fun onResponse(res: UploadVersionRes) {
                AppMethodBeat.i(45206)
                Log.i(TAG, "uploadVersion onUIResponse: " + res)
                AppMethodBeat.o(45206)
            }

            override fun onTimeout() {
                AppMethodBeat.i(45208)
                Log.i(TAG, "uploadVersion onUITimeout")
                AppMethodBeat.o(45208)
            }
        })
        AppMethodBeat.o(45214)
    }

    companion object {
        const val TAG = "UpgradeImpl"

        init {
            AppMethodBeat.i(45215)
            AppMethodBeat.o(45215)
        }
    }
}
