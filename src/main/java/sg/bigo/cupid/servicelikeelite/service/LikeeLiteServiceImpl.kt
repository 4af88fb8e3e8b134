package sg.bigo.cupid.servicelikeelite.service

import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import sg.bigo.common.AppContext
import sg.bigo.cupid.featurelikeelite.proto.collection.CollocationManager
import sg.bigo.cupid.featurelikeelite.proto.collection.job.CollocationJobService
import sg.bigo.cupid.featurelikeelite.utils.CoinStateObserver
import sg.bigo.cupid.servicelikeeliteapi.LikeeLiteService
import sg.bigo.cupid.servicelikeeliteapi.ad.IADBiz
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ModuleSwitchManager
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * Sets the module up once a process: asks the server which of its parts are on, keeps the coin
 * config in step with them and the login, has the collection job run every half hour and starts
 * the ads of its pages.
 */
class LikeeLiteServiceImpl : LikeeLiteService {
    private var inited = false
    private var coinStateObserver: CoinStateObserver? = null

    override fun init() {
        if (inited) {
            return
        }
        inited = true
        ModuleSwitchManager.instance.reqModuleSwitchInfo()
        coinStateObserver = CoinStateObserver()
        val context = AppContext.getApplicationContext()
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        scheduler.schedule(JobInfo.Builder(COLLECTION_JOB_ID, ComponentName(context, CollocationJobService::class.java))
                .setPeriodic(CollocationManager.minInterval)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build())
        ServiceLocator.getInstance(IADBiz::class.java).init(context.applicationContext as Application)
    }

    companion object {
        private const val COLLECTION_JOB_ID = 1701
    }
}
