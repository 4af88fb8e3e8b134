/*
 * Integrates an ad SDK. It reads the ad settings into per-page configs and turns them into one
 * module-wide enable flag. Once that flag is true it starts the SDK in a background task, then
 * serves preload, blocking and listener-based ad loads for a page id and reports request,
 * response, click and impression stats. Two LiveData values set the order of work: syncADConfig
 * posts moduleEnable, whose observer runs initSdk, which posts moduleStatus, whose observer
 * preloads page 1. Every load path needs the module enabled, the SDK initialized and the user
 * outside the block window. init must run before any load, since it seeds both values and installs
 * both observers.
 */
package sg.bigo.cupid.servicelikeelite.ad

import android.app.Application
import android.content.Context
import android.os.Build

import androidx.lifecycle.MutableLiveData

import com.bigo.common.settings.SettingsManager
import com.bigo.common.settings.SettingsUpdateListener
import com.bigo.common.settings.api.SettingsData
import com.google.gson.reflect.TypeToken
import com.proxy.ad.adsdk.Ad
import com.proxy.ad.adsdk.AdError
import com.proxy.ad.adsdk.AdListener
import com.proxy.ad.adsdk.AdRequest
import com.proxy.ad.adsdk.AdSDK
import com.proxy.ad.adsdk.ExpressAd
import com.proxy.ad.adsdk.InitParam

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

import sg.bigo.common.AppInfo
import sg.bigo.common.AppUtils
import sg.bigo.common.CollectionUtils
import sg.bigo.common.ThreadUtils2
import sg.bigo.core.task.TaskExecutor
import sg.bigo.core.task.TaskType
import sg.bigo.cupid.CupidUtils
import sg.bigo.cupid.env.EnvConfig
import sg.bigo.cupid.provider.JsonHolder
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicelikeeliteapi.ad.IADBiz
import sg.bigo.cupid.servicelikeeliteapi.ad.getAdProperty
import sg.bigo.cupid.servicelocationapi.LocationService
import sg.bigo.cupid.servicesettingapi.appconfig.ISettingSdkApi
import sg.bigo.cupid.statis.ad.AdCommonStatReport
import sg.bigo.cupid.pref.AppPrefs
import sg.bigo.cupid.util.ChannelUtil
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class ADBizImpl : IADBiz {

    companion object {
        private const val TAG = "ADBizImpl"

        /**
         * These are the moduleStatus values: INITIAL lets initSdk start the SDK, INITIALIZING
         * marks a start in progress, and only INITIALIZED lets loads through.
         */
        const val STATUS_INITIAL = 0
        const val STATUS_INITIALIZING = 1
        const val STATUS_INITIALIZED = 2

        /**
         * Fallback slot that getSlot returns for page 1 when no config supplies one; the release
         * build flag picks which value.
         */
        @JvmField
        val adSlot: String = if (EnvConfig.isReleaseBuild()) {
            "YOUR_AD_SLOT_RELEASE" // 正式
        } else {
            "YOUR_AD_SLOT_TEST" // 测试
        }

        private val lifeCycleIntervalMs = TimeUnit.HOURS.toMillis(2)

        /**
         * Process-wide guard that keeps at most one AdSDK.start in progress. It is released only
         * when a start fails, so after a success later calls stop either at the status check or
         * here.
         */
        private val sdkStarting = AtomicBoolean(false)

        /**
         * 获取广告参数
         */
        private fun refreshAdConfig(impl: ADBizImpl) {
            impl.syncADConfig()
        }

        /**
         * Reached both from the moduleEnable observer and from the direct call at the end of init.
         * Both checks below read LiveData values, so a post not yet applied on the main thread
         * makes this call skip, and the next post of true retries.
         */
        private fun initSdk(impl: ADBizImpl, application: Application) {

            if (!impl.isModuleEnable()) {
                Log.i(TAG, "AD module disable")
                return
            }

            // 如果是初始化中/初始化成功,跳过
            val moduleStatus = impl.moduleStatus.value
            // A null status means init's STATUS_INITIAL post has not landed yet; that case is
            // skipped like a start already under way.
            if (moduleStatus == null || moduleStatus != STATUS_INITIAL) {
                Log.i(TAG, "AD moduleStatus is not STATUS_INITIAL,skip")
                return
            }
            // Two callers can both pass the status check, because the INITIALIZING post is not
            // applied at once; the compare-and-set lets only the first through.
            if (!sdkStarting.compareAndSet(false, true)) {
                Log.i(TAG, "AD sdk start already in progress,skip")
                return
            }
            // 设置为初始化中
            impl.moduleStatus.postValue(STATUS_INITIALIZING)

            // postValue is applied later on the main thread, so this log may still show the
            // earlier status; the same holds for the result log below.
            Log.i(TAG, "init() called " +
                    " with: moduleStatus = [${impl.moduleStatus.value}]" +
                    ", moduleEnable = [${impl.moduleEnable.value}]"
            )

            // start sdk
            val appId: String = if (EnvConfig.isReleaseBuild()) {
                // 正式
                "YOUR_AD_APP_KEY_RELEASE"
            } else {
                // 测试环境
                "YOUR_AD_APP_KEY_TEST"
            }

            val locationInfo =
                ServiceLocator.getInstance(LocationService::class.java).getLocationInfo()
            val initParams = InitParam.Builder()
                .setInitThirdPartySDKEnabled(true)
                .setAppKey(appId)
                .setDebugable(false)
                .setEnv(if (EnvConfig.isReleaseBuild()) 0 else 1)
                .setPackageName("sg.bigo.cupid")
                .setTTAppId("YOUR_TT_APP_ID")
                .setTTAppName("ExampleApp-正式_android")
                .setVersion(AppInfo.getVersionName())
                .setVersionCode(AppInfo.getVersionCode())
                .setChannel(ChannelUtil.getApkChannel())
                .setVersionFlag("1.00.00")
                .setCountry(CupidUtils.getCountryIso(AppUtils.getContext()))
                .setAppLang(CupidUtils.getLanguage(AppUtils.getContext()))
                .setBigoAppId(77)
                .setUserId(ProtoConfig.getUid().toString())
                .setImageLoaderDelegator(
                    ImageLoader(AppUtils.getContext()))

            // set location info
            if (locationInfo != null) {
                // Coordinates are divided by 1E6 to get degrees, e.g. a stored latitude of 1352000
                // becomes 1.352f. A null city is sent as an empty string.
                initParams.setCity(locationInfo.city ?: "")
                    .setLatitude(locationInfo.latitude.toFloat() / 1E6f)
                    .setLongitude(locationInfo.longitude.toFloat() / 1E6f)

            } else {
                Log.w(TAG, "location is null")
            }

            // Blocking call on the background thread; its boolean decides which status is posted
            // next.
            val startResult = AdSDK.start(application, initParams.build())

            ThreadUtils2.runOnUiThread(Runnable {
            })

            // 设置为初始化状态
            if (startResult) {
                impl.moduleStatus.postValue(STATUS_INITIALIZED)
            } else {
                // On failure the status goes back to STATUS_INITIAL and the guard is released, so
                // a later true on moduleEnable can try the start again.
                impl.moduleStatus.postValue(STATUS_INITIAL)
                sdkStarting.set(false)
            }
            Log.i(TAG, "init result:[${impl.moduleStatus.value}]")

            // 监听SDK初始化成功后
            // 1.预加载广告
            if (startResult) ThreadUtils2.runOnUiThread(Runnable {
                impl.moduleStatus.observeForever { initSuccess ->
                    if (initSuccess == null) return@observeForever
                    if (initSuccess == STATUS_INITIALIZED) {
                        if (!impl.isBlockUser()) {
                            impl.preload(application, 1, 5)
                        }
                    }
                }
            })
        }

        /**
         * 根据不同的广告类型,实例化AdSDK中的Ad对象
         * @param context Context
         * @param adType 广告类型
         */
        private fun newAd(context: Context, adType: Int): Ad? {
            // 非自渲染广告  只有模板广告
            when (adType) {
                // Only adType 5 yields an ad. Any other type gives null, so preload and loadAD
                // return early and loadADSync reports a failure.
                5 -> {
                    return ExpressAd(context)
                }
            }
            return null
        }
        /**
         * 根据不同的页面id,决定广告打点的scene字段
         *
         * @param pageId 页面id,{@link IADBiz#getSlot(int)}的参数意义一致
         */
        private fun pageId2Scene(pageId: Int): String {
            // Page 1 gets its own scene value; every other page id sends an empty scene.
            when (pageId) {
                1 -> {
                    // 刷包
                    return "shuabao"
                }
                else -> {
                    return ""
                }
            }
        }

        /**
         * Null-safe one-line description for logs; a null ad or field is written as the text null
         * inside its brackets.
         */
        fun dumpAd(ad: Ad?): String {
            return StringBuilder()
                .append("[ad:[").append(ad)
                .append("], name:[").append(ad?.adnName())
                .append("], title:[").append(ad?.adAssert?.title)
                .append("], desc:[").append(ad?.adAssert?.description)
                .append("], url:[").append(ad?.adAssert?.landingUrl)
                .append("]")
                .toString()
        }
    }

    /**
     * 按照pageId获取广告位
     * @param pageId 页面id
     */
    override fun getSlot(pageId: Int): String {
        // Only page 1 has a slot: its config slot wins when present, else the companion adSlot.
        // Any other page id returns an empty string, e.g. getSlot(2) is "".
        var result = ""

        if (pageId == 1) {
            val config: ADConfig? = adConfigs[pageId]
            val configSlot: String? = config?.slot

            result = if (config == null || configSlot == null) {
                adSlot
            } else {
                configSlot
            }
        }

        return result
    }

    /**
     * 监听moduleEnable的变化 => 执行adSDK初始化
     * @param application Application
     */
    override fun init(application: Application) {
        // Starts from disabled and uninitialized. The observer below then starts the SDK only once
        // the config posts true; the status is posted first, so it has landed when that true does.
        moduleStatus.postValue(STATUS_INITIAL)
        moduleEnable.postValue(false)

        // The observer is attached on the UI thread and never removed. Every post of true,
        // including each settings refresh that keeps ads enabled, queues initSdk in the
        // background, where the status checks turn repeat calls into no-ops.
        ThreadUtils2.runOnUiThread(Runnable {
            moduleEnable.observeForever { enable ->
                if (enable == true) {
                    TaskExecutor.getInstance().execute(TaskType.BACKGROUND, Runnable {
                        initSdk(this, application)
                    })
                }
            }
        })

        // Parses the cached settings now and posts moduleEnable, which normally triggers the
        // observer above.
        syncADConfig()

        // 监听setting更新
        SettingsManager.register(object : SettingsUpdateListener {
            override fun onSettingsUpdate(settingsData: SettingsData) {
                refreshAdConfig(this@ADBizImpl)
            }
        }, false)

        // Direct attempt alongside the observer. If moduleEnable or moduleStatus has not landed
        // yet, it returns early, and the guard in initSdk keeps it from overlapping an
        // observer-driven start.
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, Runnable {
            initSdk(this, application)
        })
    }

    /**
     * 预加载广告,只有广告位预加载,没有调用接口,顾也不用判断广告返回
     * @param context Context
     * @param pageId 页面id
     * @param adType
     */
    override fun preload(context: Context, pageId: Int, adType: Int) {
        // Pages other than 1 resolve to an empty slot and still reach the request below.
        val configSlot: String = getSlot(pageId)
        Log.i(TAG,
            "preload() called " +
                    " with: context = [$context]" +
                    ", slot = [$configSlot]" +
                    ", pageId = [$pageId]" +
                    ", adType = [$adType]"
        )

        // A disabled module, an uninitialized SDK or a blocked user stops the preload before any
        // ad object is made or any stat is sent.
        if (!isModuleEnable() || !isInitialized() || isBlockUser()) {
            Log.w(TAG, "ADModule invalid,skip preload")
            return
        }

        // 从{@link pageId2Scene}参数与{@link getSlot}的广告位对应
        val ad = newAd(context, adType) ?: return
        val adRequest = AdRequest.Builder()
            .slot(configSlot)
            .setScene(pageId2Scene(pageId))
            .build()

        // No listener is set and nothing is returned, so only the request stat records this call.
        // Its adSlot comes from getSlot(1), not from configSlot.
        ad.preload(adRequest)

        // 预加载发送请求打点
        AdCommonStatReport.SEND_AD_REQUEST.Report(
            pageId = pageId,
            adType = adType,
            adSource = 1,
            adSlot = getSlot(1),
            province = ServiceLocator.getInstance(LocationService::class.java).getLocationInfo()?.province,
            city = ServiceLocator.getInstance(LocationService::class.java).getLocationInfo()?.city
        ).report()
    }

    /**
     * 同步请求广告
     */
    override fun loadADSync(context: Context, pageId: Int, adType: Int): Ad? {
        // Returns the loaded ad or null, blocking the calling thread for the whole SDK load.
        val configSlot: String = getSlot(pageId)
        Log.i(TAG,
            "loadADSync() called " +
                    " with: context = [$context]" +
                    ", slot = [$configSlot]" +
                    ", pageId = [$pageId]" +
                    ", adType = [$adType]"
        )

        if (!isModuleEnable() || !isInitialized() || isBlockUser()) {
            Log.w(TAG, "ADModule invalid,skip loadADSync")
            return null
        }


        val ad = newAd(context, adType)
        // The listener is set before loading so that clicks and impressions of the returned ad are
        // reported; on a click the page id and slot are stamped again before the stat is built.
        ad?.setAdListener(object : SimpleAdListener() {

            override fun onAdClicked(ad: Ad?) {
                super.onAdClicked(ad)

                if (ad != null) {
                    ad.getAdProperty().pageId = pageId
                    ad.getAdProperty().slot = configSlot

                    // 广告点击事件打点上报
                    AdCommonStatReport.VLOG_DETAIL_AD_CLICK.Report(
                        pageId = ad.getAdProperty().pageId,
                        adType = adType,
                        adSlot = getSlot(ad.getAdProperty().pageId),
                        province = ServiceLocator.getInstance(LocationService::class.java)
                            .getLocationInfo()?.province,
                        city = ServiceLocator.getInstance(LocationService::class.java)
                            .getLocationInfo()?.city,
                        adPropertySlot = ad.getAdProperty().slot
                    ).report()
                }


            }

            // Impression stats read the page id and slot stamped on the ad after a successful
            // load.
            override fun onAdImpression(ad: Ad?) {
                super.onAdImpression(ad)

                if (ad != null) {
                    // 广告展示事件的打点上报
                    AdCommonStatReport.AD_SHOW.Report(
                        pageId = ad.getAdProperty().pageId,
                        adType = adType,
                        adSlot = getSlot(ad.getAdProperty().pageId),
                        province = ServiceLocator.getInstance(LocationService::class.java)
                            .getLocationInfo()?.province,
                        city = ServiceLocator.getInstance(LocationService::class.java)
                            .getLocationInfo()?.city,
                        adPropertySlot = ad.getAdProperty().slot
                    ).report()
                }
            }
        })

        // 从{@link pageId2Scene}参数与{@link getSlot}的广告位对应
        val adRequest = AdRequest.Builder()
            .slot(configSlot)
            .setScene(pageId2Scene(pageId))
            .build()

        // Each stat's requestDuration is measured from here, e.g. requestTime 1000 and a stat
        // built at 1350 gives 350 ms. On success this also includes the dump logging.
        val requestTime = System.currentTimeMillis()
        // A null ad from an unsupported adType counts as a failed load and goes to the failure
        // stat without calling the SDK.
        val adResult = ad != null && ad.loadAdSync(adRequest)
        if (adResult) {
            // start【广告打点】 //
            ad?.getAdProperty()?.pageId = pageId // page Id
            ad?.getAdProperty()?.slot = configSlot // slot

            // 数据上报
            Log.i(TAG, "loadADSync dump:{${dumpAd(ad)}}")

            AdCommonStatReport.AD_SDK_RESPONSE_SUCCESS.Report(
                pageId = pageId,
                adType = adType,
                adSource = 3,
                adSlot = configSlot,
                province = ServiceLocator.getInstance(LocationService::class.java)
                    .getLocationInfo()?.province,
                city = ServiceLocator.getInstance(LocationService::class.java)
                    .getLocationInfo()?.city,
                requestDuration = System.currentTimeMillis() - requestTime
            ).report()
            // end【广告打点】//

            return ad
        } else {
            Log.i(TAG, "loadADSync ad not found")

            // 数据打点
            AdCommonStatReport.AD_SDK_RESPONSE_FAIL.Report(
                pageId = pageId,
                adType = adType,
                adSource = 3,
                adSlot = configSlot,
                province = ServiceLocator.getInstance(LocationService::class.java)
                    .getLocationInfo()?.province,
                city = ServiceLocator.getInstance(LocationService::class.java)
                    .getLocationInfo()?.city,
                requestDuration = System.currentTimeMillis() - requestTime
            ).report()

            return null
        }
    }

    /**
     * 异步请求广告: the listener hears the result through {@link AsyncAdListener}, which stamps
     * pageId and slot on the loaded ad.
     */
    override fun loadAD(context: Context, pageId: Int, adType: Int, listener: AdListener): Boolean {
        val configSlot: String = getSlot(pageId)
        Log.i(TAG, "loadAD() called with: slot = [$configSlot], pageId = [$pageId], adType = [$adType]")

        if (!isModuleEnable() || !isInitialized() || isBlockUser()) {
            Log.w(TAG, "ADModule invalid,skip loadAD")
            return false
        }

        val ad = newAd(context, adType) ?: return false
        // The caller's listener is passed twice: once as the stored listener and once as the
        // delegate for the base class.
        ad.setAdListener(AsyncAdListener(pageId, configSlot, listener, listener))
        ad.loadAd(AdRequest.Builder()
            .slot(configSlot)
            .setScene(pageId2Scene(pageId))
            .build())
        // true only means the request was issued; the load result reaches the caller through the
        // listener.
        return true
    }

    /**
     * Wraps the caller's listener and stamps the page id and slot on each loaded ad.
     */
    private class AsyncAdListener(
        private val pageId: Int,
        private val slot: String,
        private val listener: AdListener,
        delegate: AdListener
    ) : DelegateSimpleAdListener(delegate) {

        override fun onAdClicked(ad: Ad?) {
            super.onAdClicked(ad)
        }

        override fun onAdLoaded(ad: Ad?) {
            super.onAdLoaded(ad)
            // Stamping happens after the base call; a null ad gets nothing stamped.
            ad ?: return
            ad.getAdProperty().pageId = pageId
            ad.getAdProperty().slot = slot
        }

        override fun onAdError(ad: Ad?, error: AdError?) {
            super.onAdError(ad, error)
        }
    }

    /**
     * 广告模块是否可用
     * */
    private fun isModuleEnable(): Boolean {
        // A null value, before any post lands, counts as disabled.
        return moduleEnable.value == true
    }

    /**
     * 广告模块是否初始化
     */
    private fun isInitialized(): Boolean {
        // Only STATUS_INITIALIZED counts; INITIALIZING and null do not.
        return moduleStatus.value != null && moduleStatus.value == STATUS_INITIALIZED
    }

    fun isBlockUser(): Boolean {
        // Example: a block window of 86400000 ms and a first entry 3 hours ago gives 10800000,
        // which is below the window, so the user is blocked. With the default of 0, nobody is
        // blocked unless the stored timestamp is ahead of the clock.
        val timeInterval = System.currentTimeMillis() - AppPrefs.getInstance().firstEnterAppTimestamp
        return timeInterval < blockAdIntervalMs
    }

    /**
     * 按照页面和索引获取广告间隔
     * @param pageId 页面id
     * @param adIndex 当前请求广告的索引
     */
    override fun getADIntervalByIndex(pageId: Int, adIndex: Int): Int {
        // -1 is returned for a negative index, a page with no config or an empty adPos list.
        val result: Int = -1

        val config: ADConfig? = adConfigs[pageId]
        if (adIndex < 0 || config == null || CollectionUtils.isEmpty(config.adPos)) {
            return result
        }

        // Past the end, the last entry repeats, e.g. adPos [3, 5, 8] gives 5 for index 1 and 8 for
        // index 7.
        return if (adIndex < config.adPos.size) {
            config.adPos[adIndex]
        } else {
            config.adPos.last()
        }
    }

    // 广告组件模块状态
    private var adConfigs: MutableMap<Int, ADConfig> = mutableMapOf()
    /**
     * Holds one of the STATUS_ constants; it is null until init's first post lands and is written
     * only through postValue.
     */
    internal val moduleStatus = MutableLiveData<Int>()

    // 广告总开关
    private var adChiefSwitch: Boolean = false

    // 首次进入后多少时间，不展示广告
    private var blockAdIntervalMs: Long = 0

    private var lifeCycleObservers = mutableListOf<Any>()
    /**
     * True only when some page config is enabled and the chief switch is on; each syncADConfig
     * posts it.
     */
    internal val moduleEnable = MutableLiveData<Boolean>()


    // 读取缓存的广告配置
    private fun syncADConfig() {
        // A missing config becomes an empty string, which JSONObject rejects, so the catch below
        // runs.
        val adConfigStr: String =
            ServiceLocator.getInstance(ISettingSdkApi::class.java).getADConfig() ?: ""

        Log.i(TAG,
            "syncADConfig() called with: adConfigStr = [$adConfigStr]"
        )

        try {
            val adSetting = JSONObject(adConfigStr)
            val list: List<ADConfig>? = JsonHolder.getInstance().fromJson(
                adSetting.optString("ad_config"),
                object : TypeToken<List<ADConfig>>() {}.type
            )

            // Entries are keyed by pageId, so a later entry for the same page replaces an earlier
            // one. Pages missing from the new list keep their old entries, because the map is not
            // cleared on success.
            list?.run {
                forEach {
                    adConfigs[it.pageId] = it
                }
            }

            // optJSONObject gives null when other_config is absent; the calls below then throw,
            // and the partly applied config goes to the catch.
            val otherConfig = adSetting.optJSONObject("other_config")
            // The chief switch is forced off on KitKat whatever the setting says.
            adChiefSwitch =
                otherConfig.optBoolean("ad_chief_switch", false) && Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT
            blockAdIntervalMs = otherConfig.optLong("block_ad_ms", 0L)

        } catch (e: Exception) {
            Log.w(TAG, "parse adSetting fail.", e)

            AdCommonStatReport.SEND_REQEUST_AD_CONFIG_FAIL.Report(errorCode = 2).report()
            // After any parse failure all page configs are dropped, while adChiefSwitch and
            // blockAdIntervalMs keep their earlier values; with no configs, updateModuleEnable
            // then posts false.
            resetSetting()
        }

        // Runs after both success and failure.
        updateModuleEnable()
    }

    override fun isAdModuleEnable(pageId: Int): Boolean {
        if (adConfigs.isEmpty()) {
            return false
        }

        val adConfig: ADConfig? = adConfigs[pageId]
        if (adConfig == null) {
            return false
        }

        // A page shows ads only when its config is enabled, the chief switch is on and the user is
        // past the block window.
        if (adConfig.enable && !isBlockUser() && adChiefSwitch) {
            return true
        }
        return false
    }

    private fun updateModuleEnable() {
        // Example: page 1 disabled, page 2 enabled and the chief switch on posts true; an empty
        // map posts false.
        val enableIndexPage = adConfigs.values.any { it.enable }
        moduleEnable.postValue((enableIndexPage && adChiefSwitch))
    }

    private fun resetSetting() {
        // A fresh empty map is assigned rather than clearing the old one in place.
        adConfigs =
            adConfigs.toMutableMap().apply {
                clear()
            }
    }

}
