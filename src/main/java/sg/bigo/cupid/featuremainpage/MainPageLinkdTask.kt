package sg.bigo.cupid.featuremainpage

import kotlinx.coroutines.delay
import sg.bigo.cupid.common.coroutines.getAppScope
import sg.bigo.cupid.common.coroutines.launchAll
import sg.bigo.cupid.download.sgva.SvgaDownloader
import sg.bigo.cupid.download.sgva.SvgaUrlInfo
import sg.bigo.cupid.kotlinex.runOnLinkdFirstConnect
import sg.bigo.cupid.push.IPush
import sg.bigo.cupid.servicechargeapi.BalanceService
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ModuleSwitchManager
import sg.bigo.cupid.servicesettingapi.AppUpdateHandler
import sg.bigo.cupid.statis.storage.StorageStatsHelper
import sg.bigo.cupid.util.AppLog
import sg.bigo.mobile.android.factory.ServiceLocator

class MainPageLinkdTask {
    /**
     * The startup batch is handed to runOnLinkdFirstConnect rather than being run directly here.
     */
    fun run() = runOnLinkdFirstConnect {
        AppLog.logger.log(TAG, "run linkd connect task")
        // Every block is launched in the app scope.
        launchAll(
            getAppScope(),
            {
                // Each block waits one second before its call; only the push and module switch
                // blocks start without that wait.
                delay(1000)
                ServiceLocator.getInstance(IUserInfo::class.java).initBaseInfo()
            },
            {
                delay(1000)
                ServiceLocator.getInstance(BalanceService::class.java).queryBalance()
            },
            {
                delay(1000)
                ServiceLocator.getInstance(AppUpdateHandler::class.java).checkUpdate()
            },

            {
                //SVGA动画的下载处理
                delay(1000)
                // Only the values of the match-game URL map go to the downloader; the keys are
                // dropped.
                SvgaDownloader.execCleanAndDownloadTask(SvgaUrlInfo.getMatchGameSvgaUrls().values.toList())
            },
            {
                ServiceLocator.getInstance(IPush::class.java).initPush()
            },
            {
                delay(1000)
                StorageStatsHelper.start()
            },

            {
                ModuleSwitchManager.instance.run {
                    moduleSwitchTask()
                }
            }
        )
    }

    companion object {
        private const val TAG = "MainPageLinkdTask"
    }
}
