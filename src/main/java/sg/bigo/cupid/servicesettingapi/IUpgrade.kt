package sg.bigo.cupid.servicesettingapi

import android.content.Context
import sg.bigo.cupid.servicesettingapi.bean.AppVersion
import sg.bigo.cupid.servicesettingapi.bean.UpdateStatus

/**
 * The app's upgrade: the server's latest version, and the download and install of its package.
 */
interface IUpgrade {
    fun isDownloading(url: String?, versionCode: Int): Boolean

    /** Installs the package already downloaded for the version; false when there is none. */
    fun checkToInstall(context: Context, appVersion: AppVersion): Boolean

    /** Installs the version's package when it is downloaded, else starts its download (true). */
    fun updateNewVersion(context: Context, appVersion: AppVersion): Boolean

    fun getDownloadStatus(): UpdateStatus?

    /** Asks the server for its latest version; the callback gets it (resCode 13: no answer). */
    fun checkVersion(callback: (AppVersion) -> Unit)

    /** Tells the server the version this app runs. */
    fun uploadVersion()
}
