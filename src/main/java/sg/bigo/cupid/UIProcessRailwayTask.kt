package sg.bigo.cupid

import android.content.Context
import sg.bigo.cupid.kotlinex.runOnLinkdFirstConnect
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.proto.linkd.LinkdHelper
import sg.bigo.cupid.push.IPush
import sg.bigo.cupid.servicechargeapi.ICurrencyBalance
import sg.bigo.cupid.servicelocationapi.LocationService
import sg.bigo.cupid.servicecontactinfoapi.improveinfo.ContactInfoService
import sg.bigo.cupid.serviceloginapi.ILoginStateObserver
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.servicesettingapi.appconfig.ISettingSdkApi
import sg.bigo.cupid.util.AppLog
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * The init jobs of the UI process's start, which MyApplication launches side by side in the app
 * scope; the companion's jobs need no context, the instance's use the application's.
 */
class UIProcessRailwayTask(val context: Context) {

    companion object {
        fun initGiftService() = GiftServiceInitJob()()

        fun initFriendService() = FriendServiceInitJob()()

        fun initLocationService() {
            ServiceLocator.getInstance(LocationService::class.java).startLocation()
            AppLog.logger.info("MyApplication", "init ILocation")
        }

        /** The user's login state: a finished login flow, a local logout or a kick-off. */
        fun initUserService() {
            ServiceLocator.getInstance(ILoginStateObserver::class.java).init()
            AppLog.logger.info("MyApplication", "init ILoginStateObserver")
            // the profile guides: the Flutter pages' first visitor and the user's own mic seat
            ServiceLocator.getInstance(ContactInfoService::class.java).registerFlutterBroadcastListener()
            ServiceLocator.getInstance(ContactInfoService::class.java).registerMicActionBroadcastListener()
        }

        fun initRoomService() {
            ServiceLocator.getInstance(IRoomService::class.java)
            AppLog.logger.info("MyApplication", "init IRoomService")
        }

        fun initPayService() {
            ServiceLocator.getInstance(ICurrencyBalance::class.java).initCurrencyBalance()
            AppLog.logger.info("MyApplication", "init ICurrencyBalance")
        }

        fun onAllJobsCompleted() {
            AppLog.logger.info("MyApplication", "all init jobs completed")
        }
    }

    fun initImService() = IMServiceInitJob(this)()

    fun resetServiceStart() = ResetServiceStartJob(this)()

    fun initSettingSdk() {
        ServiceLocator.getInstance(ISettingSdkApi::class.java).initSettingSdk(context)
    }

    /** The client info goes up once the long connection first stands. */
    fun initPush() {
        { ServiceLocator.getInstance(IPush::class.java).uploadClientInfo() }.runOnLinkdFirstConnect()
        AppLog.logger.info("MyApplication", "init IPush")
    }

    /** A user who is still logged in gets the long connection back once the service is bound. */
    fun initLinkd() {
        YYGlobals.runWhenBound {
            if (ProtoConfig.isCookieValid()) {
                LinkdHelper.connect(null)
            }
        }
        AppLog.logger.info("MyApplication", "init linkd")
    }

    fun initWebView() {
        AppLog.logger.info("MyApplication", "init WebView")
    }
}
