/*
 * Starts the main page's background work that depends on the linkd connection. run() hands one
 * block to runOnLinkdFirstConnect, and that block passes seven suspend lambdas to
 * appScope.launchAll. Five of them wait 1000 ms before acting; the push client upload and module
 * switch request have no delay.
 */
package sg.bigo.cupid.featuremainpage

import kotlinx.coroutines.delay
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.common.coroutines.launchAll
import sg.bigo.cupid.download.sgva.SvgaDownloader
import sg.bigo.cupid.download.sgva.SvgaUrlInfo
import sg.bigo.cupid.kotlinex.runOnLinkdFirstConnect
import sg.bigo.cupid.push.IPush
import sg.bigo.cupid.servicechargeapi.ICurrencyBalance
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ModuleSwitchManager
import sg.bigo.cupid.servicesettingapi.IUpgrade
import sg.bigo.cupid.servicesettingapi.appconfig.IAppConfigApi
import sg.bigo.cupid.servicesettingapi.bean.AppVersion
import sg.bigo.cupid.statis.storage.StorageStatsHelper
import sg.bigo.cupid.util.AppLog
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * onNewVersion is forwarded unchanged to IUpgrade.checkVersion.
 */
class MainPageLinkdTask(private val onNewVersion: (AppVersion) -> Unit) {
    /**
     * The block is not executed here; runOnLinkdFirstConnect receives it and decides when it runs,
     * and run returns whatever that call returns.
     */
    fun run() = {
        AppLog.logger.log(TAG, "run linkd connect task")
        appScope.launchAll(
            {
                delay(1000)
                // Both calls sit in one lambda, so pullAllAppConfig starts only after initBaseInfo
                // returns.
                ServiceLocator.getInstance(IUserInfo::class.java).initBaseInfo()
                ServiceLocator.getInstance(IAppConfigApi::class.java).pullAllAppConfig()
            },
            {
                delay(1000)
                ServiceLocator.getInstance(ICurrencyBalance::class.java).updateRoseBalance()
            },
            {
                delay(1000)
                ServiceLocator.getInstance(IUpgrade::class.java).checkVersion(onNewVersion)
            },

            {
                //SVGA动画的下载处理
                delay(1000)
                // Only the values of matchGameSvgaUrls are passed on; its keys are dropped.
                SvgaDownloader.execCleanAndDownloadTask(SvgaUrlInfo.matchGameSvgaUrls.values.toList())
            },
            {
                ServiceLocator.getInstance(IPush::class.java).uploadClientInfo()
            },
            {
                delay(1000)
                StorageStatsHelper.start()
            },

            {
                ModuleSwitchManager.instance.run {
                    reqModuleSwitchInfo()
                }
            }
        )
    }.runOnLinkdFirstConnect()

    companion object {
        private const val TAG = "MainPageLinkdTask"
    }
}
