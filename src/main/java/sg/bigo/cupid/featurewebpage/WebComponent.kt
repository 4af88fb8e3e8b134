/*
 * Hosts a Tencent X5 WebView inside a FrameLayout together with a load-status view and two
 * optional progress bars, and connects it to a JS bridge, load statistics and network-change
 * notifications. The constructors run init(), which inflates the layout, finds the child views,
 * builds the WebViewClientImpl and WebChromeDispatcher callbacks, registers the bridge's native
 * methods and observables, and subscribes to network changes. Client load callbacks (start,
 * success, error) and chrome progress updates decide which status view and bar are visible. The
 * host supplies an ActionProxy for closing, title-bar and progress actions, and must call
 * initWebViewSettings itself because init() does not. destroySelf, bound to ON_DESTROY, unhooks
 * every listener and destroys the WebView, after which methods that dereference the WebView with
 * !! throw.
 */
package sg.bigo.cupid.featurewebpage

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewCallbackClient

import live.sg.bigo.sdk.network.extra.NetworkReceiver
import live.sg.bigo.sdk.network.util.DeviceId
import live.sg.bigo.svcapi.options.NetworkStateListener

import sg.bigo.common.AppContext
import sg.bigo.common.AppInfo
import sg.bigo.common.NetworkUtils
import sg.bigo.cupid.CupidUtils
import sg.bigo.cupid.featurewebpage.c.AlbumPicker
import sg.bigo.cupid.featurewebpage.f.WebFeatureBase
import sg.bigo.cupid.featurewebpage.d.WebHost
import sg.bigo.cupid.featurewebpage.d.NetworkInfo
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeStartAppDeeplink
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeUploadImage
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeUploadXLog
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeWeChatAuth
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeCloseWebView
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeGetNetworkStatus
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeGetToken
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeGoBack
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeGrabGuardRemainingRoseNum
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeOpenBindPhone
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeOpenGiftPanel
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeRefreshGoldCoin
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeRefreshNotice
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeRightButtonText
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeSetBackHandlerForUrl
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeSetNetworkStatusHandlerForUrl
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeSetSendGiftStatusHandlerForUrl
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeShare
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeShowToast
import sg.bigo.cupid.featurewebpage.jsnativemethod.JSNativeStartApp
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicelocationapi.LocationService
import sg.bigo.cupid.servicenetwork.http2.HttpHostReplacer
import sg.bigo.cupid.util.NetworkCheckUtil
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.web.WebReportParams
import sg.bigo.web.jsbridge.JsBridgeManager
import sg.bigo.web.jsbridge.core.JsManager
import sg.bigo.web.jsbridge.core.NativeMethod
import sg.bigo.web.webview.WebViewDelegate

/**
 * Acts as a lifecycle observer so destroySelf runs on ON_DESTROY, and as a NetworkStateListener
 * registered with NetworkReceiver in initClientCallbackHandlers and removed in destroySelf.
 */
class WebComponent : FrameLayout, LifecycleObserver, NetworkStateListener {

    /**
     * These two flags are only read in loadingStart, so setting them affects the next load start
     * and not the load already shown.
     */
    private var mIsShowCenterProgressBar = false
    private var mIsShowTopProgressBar = false
    private var mWebView: WebView? = null
    private lateinit var mLoadStatusView: LoadStatusView
    private lateinit var mTopProgressBar: ProgressBar
    private lateinit var mCenterProgressBar: ProgressBar
    private lateinit var mWebViewClientImpl: WebViewClientImpl
    private lateinit var mWebChromeClientImpl: WebChromeDispatcher
    private lateinit var mFileChooser: AlbumPicker
    private var mActionProxy: ActionProxy? = null
    /**
     * Set on the first successful load and never reset except in initWebComponentViews; once true,
     * loadingStart stops showing the center spinner.
     */
    private var mIsHasLoadSuccessed = false
    private var mWebViewLoadStatusListener: WebViewClientImpl.LoadStatusCallback? = null
    private var mWebLoadStatusListener: WebChromeDispatcher.ProgressListener? = null
    private var mJSEngine: JsManager? = null
    private var mJSNativeSetBackHandlerForUrl: JSNativeSetBackHandlerForUrl? = null
    private var mJSNativeSetNetworkStatusHandlerForUrl: JSNativeSetNetworkStatusHandlerForUrl? = null
    private var mJSNativeSetSendGiftStatusHandlerForUrl: JSNativeSetSendGiftStatusHandlerForUrl? = null
    private val mNotifyNeedMethodListMap = HashMap<String, List<String>>()
    private var mIsNotifyMoreTimeHasLog = false
    /**
     * Created in initClientCallbackHandlers and also used as the lock for every statistics update,
     * so the setStatisticHandlerParams methods require init() to have run first.
     */
    private lateinit var mWebViewStatisticHandler: WebLoadStatReporter

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr, 0) {
        init()
    }

    /**
     * 是否显示中间的加载框
     */
    fun setShowCenterProgressBar(isShowCenterProgressBar: Boolean) {
        this.mIsShowCenterProgressBar = isShowCenterProgressBar
    }

    /**
     * 是否显示顶部进度条
     */
    fun setShowTopProgressBar(isShowTopProgressBar: Boolean) {
        this.mIsShowTopProgressBar = isShowTopProgressBar
    }

    /**
     * The order matters: the layout must be inflated before views are found, initJsEngine needs
     * the WebView from initWebView, and initClientCallbackHandlers adds listeners to the client
     * created in initWebView. In the layout editor nothing is set up, so the lateinit fields stay
     * uninitialised there.
     */
    private fun init() {
        if (!this@WebComponent.isInEditMode) {
            initWebComponentViews()
            initLoadView()
            initWebView()
            initJsEngine()
            initClientCallbackHandlers()
        }
    }

    /**
     * The DeepLinkListener goes into the client's listener list here; the statistics reporter is
     * only attached to the client later, by setStatisticHandlerParams.
     */
    private fun initClientCallbackHandlers() {
        addClientCallbackHandlers(DeepLinkListener())
        mWebViewStatisticHandler = WebLoadStatReporter()
        NetworkReceiver.getInstance().addNetworkListener(this)
    }

    /**
     * Kotlin runs the property initializers for mWebComponentProvider and mCallback before any
     * constructor body, so they already exist when init() reaches this method and can be handed to
     * the clients below.
     */
    private fun initWebView() {
        mWebView = findViewById(R.id.webcomponent_hellowebview)
        // When the X5 core is active, its extension routes touch and scroll events through
        // mCallback, which hands them back to the WebView's super_ implementations; without the X5
        // core this block is skipped and only setWebViewCallbackClient is installed.
        if (mWebView!!.x5WebViewExtension != null) {
            mWebView!!.x5WebViewExtension.setWebViewClientExtension(object : ProxyWebViewClientExtension() {
                override fun onTouchEvent(event: MotionEvent, view: View): Boolean {
                    return mCallback!!.onTouchEvent(event, view)
                }

                override fun onInterceptTouchEvent(event: MotionEvent, view: View): Boolean {
                    return mCallback!!.onInterceptTouchEvent(event, view)
                }

                override fun dispatchTouchEvent(event: MotionEvent, view: View): Boolean {
                    return mCallback!!.dispatchTouchEvent(event, view)
                }

                override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int,
                                          scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int,
                                          maxOverScrollY: Int, isTouchEvent: Boolean, view: View): Boolean {
                    return mCallback!!.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                            maxOverScrollX, maxOverScrollY, isTouchEvent, view)
                }

                override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int, view: View) {
                    mCallback!!.onScrollChanged(l, t, oldl, oldt, view)
                }

                override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean, view: View) {
                    mCallback!!.onOverScrolled(scrollX, scrollY, clampedX, clampedY, view)
                }

                override fun computeScroll(view: View) {
                    mCallback!!.computeScroll(view)
                }
            })
        }

        mFileChooser = AlbumPicker()
        // The same mCallback instance serves both the X5 extension above and the plain callback
        // client, and destroySelf later clears both hooks.
        mWebView!!.setWebViewCallbackClient(mCallback)

        // The client receives the WebHost provider, which is also passed to every JS native
        // method, so all of them reach the component through one object.
        mWebViewClientImpl = WebViewClientImpl(mWebComponentProvider)

        mWebChromeClientImpl = WebChromeDispatcher(mFileChooser)

        // Chrome progress drives the progress bars; the status callback set a few lines below
        // drives the start, success and failure views.
        mWebLoadStatusListener = object : WebChromeDispatcher.ProgressListener() {

            override fun onProgressUpdate(progress: Int) {
                super.onProgressUpdate(progress)
                Log.i(TAG, " load progress ---> $progress")
                loadingProgressChange(progress)
            }

            // Raises the listener's loadNearlyDone flag only when the client has not recorded a
            // failure, so a failed page is never marked as nearly done.
            override fun onPageNearlyFinished() {
                super.onPageNearlyFinished()
                if (!mWebViewClientImpl.isLoadFailed) {
                    loadNearlyDone = true
                }
            }
        }
        mWebChromeClientImpl.listener = mWebLoadStatusListener
        // Each callback forwards to the host's optional mWebViewLoadStatusListener first and then
        // updates the local views. On error the WebView is hidden so the failure view underneath
        // shows, and the next load start makes it visible again.
        mWebViewClientImpl.statusCallback = object : WebViewClientImpl.LoadStatusCallback() {
            override fun onLoadStart(url: String) {
                super.onLoadStart(url)
                mWebViewLoadStatusListener?.onLoadStart(url)
                Log.i(TAG, "$url on load start ")
                mWebView!!.visibility = View.VISIBLE
                loadingStart()
            }

            override fun onLoadSucceeded(url: String) {
                super.onLoadSucceeded(url)
                mWebViewLoadStatusListener?.onLoadSucceeded(url)
                mWebView!!.visibility = View.VISIBLE
                mIsHasLoadSuccessed = true
                Log.i(TAG, "$url on load succeed ! ")
                loadingSuccess()
            }

            override fun onLoadError(url: String) {
                super.onLoadError(url)
                mWebViewLoadStatusListener?.onLoadError(url)
                mWebView!!.visibility = View.GONE
                Log.w(TAG, "$url on load failed ! ")
                loadingFail()
            }
        }
        // Both clients are attached only after their listeners are set, so the first page's
        // callbacks already reach the handlers above.
        mWebView!!.webViewClient = mWebViewClientImpl
        mWebView!!.webChromeClient = mWebChromeClientImpl
        setDownloadListener()

        // The attach listener goes on the WebView itself, so the bridge observables follow the
        // WebView's window attachment and not this FrameLayout's.
        initOnAttachListener()
    }

    /**
     * 添加统计WebView信息参数，使用同步机制防止多线程非正常调用
     *
     * @param fakeUri  统计用的页面标识
     * @param reported 是否统计加载信息
     */
    fun setStatisticHandlerParams(fakeUri: Int, reported: Boolean) {
        // Each call builds a new LoadStat, so a later call replaces every earlier value, including
        // params, which this overload leaves unset.
        val stat: WebLoadStatReporter.LoadStat = WebLoadStatReporter.LoadStat()
        stat.fakeUri = fakeUri
        stat.reported = reported

        // The stat swap and the listener installation happen under the reporter's own lock, so a
        // thread reading the reporter never sees the new stat without the listener or the other
        // way round.
        synchronized(mWebViewStatisticHandler) {
            mWebViewStatisticHandler.stat = stat
            if (mWebViewClientImpl != null) {
                mWebViewClientImpl.listener = mWebViewStatisticHandler
            }
        }
    }

    /**
     * 添加统计WebView信息参数，使用同步机制防止多线程非正常调用
     *
     * @param fakeUri  统计用的页面标识
     * @param reported 是否统计加载信息
     * @param params   附加统计参数
     */
    fun setStatisticHandlerParams(fakeUri: Int, reported: Boolean, params: Map<String, String>) {
        val stat: WebLoadStatReporter.LoadStat = WebLoadStatReporter.LoadStat()
        stat.fakeUri = fakeUri
        stat.reported = reported
        stat.params = params
        // Same as the two-argument version, but the extra params travel in the new LoadStat to the
        // reporter.
        synchronized(mWebViewStatisticHandler) {
            mWebViewStatisticHandler.stat = stat
            if (mWebViewClientImpl != null) {
                mWebViewClientImpl.listener = mWebViewStatisticHandler
            }
        }
    }

    /**
     * 修改统计参数中的页面标识
     *
     * @param newFakeUri 新的页面标识
     */
    fun changeStatisticHandlerParams(newFakeUri: Int) {
        // Changes only the page identifier of the stat already installed and does nothing when no
        // setStatisticHandlerParams call has stored a stat yet.
        synchronized(mWebViewStatisticHandler) { mWebViewStatisticHandler.stat?.fakeUri = newFakeUri }
    }

    /**
     * 添加webview功能插件
     *
     * @param plugin 插件,需要继承WebFeatureBase
     */
    fun addFuntionalPlugin(plugin: WebFeatureBase?) {
        // A null plugin is ignored; a non-null one joins the same client listener list as the
        // handlers from addClientCallbackHandlers.
        if (plugin == null) {
            return
        }
        mWebViewClientImpl.addListener(plugin)
    }

    /**
     * 添加WebViewClient回调监听
     *
     * @param handler 监听回调
     */
    fun addClientCallbackHandlers(handler: WebEventListener) {
        mWebViewClientImpl.addListener(handler)
    }

    /**
     * 添加WebChromeClient回调监听
     */
    fun addChromeCallbackHandlers(titleChangedListener: WebTitleListener?) {
        // Null listeners and ones already in the list are skipped, so a listener added twice still
        // receives each title change once.
        if (mWebChromeClientImpl.titleListeners != null && titleChangedListener != null
                && !mWebChromeClientImpl.titleListeners.contains(titleChangedListener)) {
            mWebChromeClientImpl.titleListeners.add(titleChangedListener)
        }
    }

    /**
     * Initialize webview Setting.
     *
     * @return itself
     */
    fun initWebViewSettings(): WebComponent {
        // 其他的一些设置
        val setting = mWebView!!.settings
        setting.javaScriptEnabled = true// 支持js
        setting.setJavaScriptCanOpenWindowsAutomatically(true)
        setting.loadsImagesAutomatically = true// 支持自动加载图片
        setting.allowFileAccess = true// 设置允许访问文件数据
        setting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        setting.setSupportZoom(false)
        setting.builtInZoomControls = false
        setting.displayZoomControls = false
        setting.useWideViewPort = true
        setting.setSupportMultipleWindows(true)
        setting.setLoadWithOverviewMode(true)
        setting.setGeolocationEnabled(true)
        setting.pluginState = WebSettings.PluginState.ON_DEMAND
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH)
        setting.setGeolocationDatabasePath(context.cacheDir.path)
        // The unmodified user agent is read before it is replaced, and the reporting parameters
        // below use this original value, not the extended one.
        val defaultUserAgent = setting.userAgentString
        setting.userAgentString = getWebUa(defaultUserAgent)
        // 数据库文件缓存设置
        initWebViewStorageSetting(setting)

        // 统计监测参数
        val reportParams = WebReportParams()
        // Values go in as written: sessionId gets the system user agent, uid the SDK level,
        // mobileNetwork the device model, and referrer and source the two codes parsed from the
        // SIM operator.
        reportParams.appName = WebReportParams.orEmpty("cupid")
        reportParams.sessionId = WebReportParams.orEmpty(defaultUserAgent)
        reportParams.uid = WebReportParams.orEmpty(Build.VERSION.SDK_INT.toString())
        reportParams.version = WebReportParams.orEmpty(AppInfo.getVersionName())
        reportParams.countryCode = WebReportParams.orEmpty(CupidUtils.getLocaleCountry(AppContext.getApplicationContext()))
        // Without a SIM operator, referrer and source are set to empty strings instead of parsed
        // codes.
        val carrier = NetworkUtils.getSimOperator()
        if (carrier != null) {
            val mcc = NetworkCheckUtil.parsePrefixCode(AppContext.getApplicationContext(), carrier)
            val mnc = NetworkCheckUtil.parseSuffixCode(AppContext.getApplicationContext(), carrier)
            reportParams.setReferrer(mcc.toString())
            reportParams.setSource(mnc.toString())
        } else {
            reportParams.setReferrer("")
            reportParams.setSource("")
        }
        reportParams.mobileNetwork = WebReportParams.orEmpty(Build.MODEL)
        val locationInfo = ServiceLocator.getInstance(LocationService::class.java).getLocationInfo()
        // setPosition is tried only when a location exists; if there is no location, or the call
        // returns null, the position is set to an empty string.
        if (locationInfo == null || reportParams.setPosition(locationInfo.latitude.toString() + "," + locationInfo.longitude) == null) {
            reportParams.setPosition("")
        }
        reportParams.userInfoProvider = WebReportHelper.ReportInfoProvider()
        JsBridgeManager.getInstance()
        // Registers the filled-in parameters as the bridge's web hook, and the method returns this
        // so calls can be chained.
        JsBridgeManager.registerWebHook(reportParams)
        return this
    }

    /**
     * Appends a suffix to the system agent in the form " ACME-webapp
     * (model__cupid__versionName__android__release__1__deviceId__appId__versionCode)", with the
     * fields separated by double underscores.
     */
    private fun getWebUa(defaultUserAgent: String): String {
        Log.i(TAG, "initWebViewSettings()  sys userAgent : $defaultUserAgent")
        val stringBuffer = StringBuffer()
        stringBuffer.append(defaultUserAgent)
        stringBuffer.append(" ACME-webapp (")
        stringBuffer.append(Build.MODEL)
        stringBuffer.append("__")
        stringBuffer.append("cupid")
        stringBuffer.append("__")
        stringBuffer.append(AppInfo.getVersionName())
        stringBuffer.append("__")
        stringBuffer.append("android")
        stringBuffer.append("__")
        stringBuffer.append(Build.VERSION.RELEASE)
        stringBuffer.append("__")
        stringBuffer.append(1)
        stringBuffer.append("__")
        stringBuffer.append(DeviceId.getDeviceId(AppContext.getApplicationContext()))
        stringBuffer.append("__")
        stringBuffer.append(ProtoConfig.getAppId())
        stringBuffer.append("__")
        stringBuffer.append(AppInfo.getVersionCode())
        stringBuffer.append(")")
        return stringBuffer.toString()
    }

    /**
     * Public and chainable. initWebViewSettings calls it with the same settings object, and both
     * the app cache and the database live in the context's cache directory.
     */
    fun initWebViewStorageSetting(setting: WebSettings): WebComponent {
        setting.setAppCacheEnabled(true)
        setting.setDatabaseEnabled(true)
        setting.setDomStorageEnabled(true)
        // Long.MAX_VALUE places no app-side limit on the app cache size.
        setting.setAppCacheMaxSize(Long.MAX_VALUE)
        setting.setCacheMode(WebSettings.LOAD_DEFAULT)
        setting.setAppCachePath(context.cacheDir.path)
        setting.setDatabasePath(context.cacheDir.path)
        return this
    }

    /**
     * Every native method receives the shared WebHost provider. The wrapper keeps the WebView
     * reference from this moment, so the bridge's own loadUrl calls still go through host
     * replacement.
     */
    private fun initJsEngine() {
        mJSEngine = JsManager()
        val wrapper: WebViewDelegate = WebViewWrapper(mWebView)
        mJSEngine!!.attach(wrapper)

        mJSEngine!!.addNativeMethod(JSNativeShowToast(mWebComponentProvider))
        mJSEngine!!.addNativeMethod(JSNativeGetToken(mWebComponentProvider))
        mJSEngine!!.addNativeMethod(JSNativeGetNetworkStatus(mWebComponentProvider))
        mJSEngine!!.addNativeMethod(JSNativeCloseWebView(mWebComponentProvider))
        mJSEngine!!.addNativeMethod(JSNativeGoBack(mWebComponentProvider))
        mJSEngine!!.addNativeMethod(JSNativeRefreshNotice(mWebComponentProvider))
        mJSEngine!!.addNativeMethod(JSNativeStartAppDeeplink(mWebComponentProvider))
        mJSEngine!!.addNativeMethod(JSNativeStartApp(mWebComponentProvider))
        mJSEngine!!.addNativeMethod(JSNativeShare(mWebComponentProvider))
        mJSEngine!!.addNativeMethod(JSNativeUploadImage(mWebComponentProvider))
        mJSEngine!!.addNativeMethod(JSNativeUploadXLog(mWebComponentProvider))
        mJSEngine!!.addNativeMethod(JSNativeOpenGiftPanel(mWebComponentProvider))
        mJSEngine!!.addNativeMethod(JSNativeGrabGuardRemainingRoseNum(mWebComponentProvider))
        mJSEngine!!.addNativeMethod(JSNativeOpenBindPhone(mWebComponentProvider))
        mJSEngine!!.addNativeMethod(JSNativeWeChatAuth(mWebComponentProvider))
        mJSEngine!!.addNativeMethod(JSNativeRefreshGoldCoin(mWebComponentProvider))
        mJSEngine!!.addNativeMethod(JSNativeRightButtonText(mWebComponentProvider))

        // The three URL-scoped handlers are kept in fields because the send*Event methods and the
        // isNeedNotify* properties call them directly; they are registered as observables, not as
        // plain native methods.
        mJSNativeSetBackHandlerForUrl = JSNativeSetBackHandlerForUrl(mWebComponentProvider)
        mJSEngine!!.addObservable(mJSNativeSetBackHandlerForUrl!!)
        mJSNativeSetNetworkStatusHandlerForUrl = JSNativeSetNetworkStatusHandlerForUrl(mWebComponentProvider)
        mJSEngine!!.addObservable(mJSNativeSetNetworkStatusHandlerForUrl!!)
        mJSNativeSetSendGiftStatusHandlerForUrl = JSNativeSetSendGiftStatusHandlerForUrl(mWebComponentProvider)
        mJSEngine!!.addObservable(mJSNativeSetSendGiftStatusHandlerForUrl!!)
    }
    /**
     * Observables run only while the WebView is attached to a window: they start on attach and
     * stop on detach.
     */
    private fun initOnAttachListener() {
        mWebView!!.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                mJSEngine?.startObservables()
            }

            override fun onViewDetachedFromWindow(v: View) {
                mJSEngine?.stopObservables()
            }
        })
    }
    /**
     * WebComponent 其他View
     */
    private fun initWebComponentViews() {
        // Attaching the inflated layout to this FrameLayout makes the child views findable through
        // this component's findViewById.
        mIsHasLoadSuccessed = false
        LayoutInflater.from(context).inflate(R.layout.webpage_webcomponent_layout, this, true)
    }

    /**
     * 初始化loadstatus 各个图标加载状态
     */
    private fun initLoadView() {
        mLoadStatusView = findViewById(R.id.webcomponent_loadstatusview)!!
        // The retry button on the failure view just reloads the current page.
        mLoadStatusView.reloadListener = object : LoadStatusView.ReloadListener() {
            override fun onReloadClick(v: View) {
                super.onReloadClick(v)
                refresh()
            }
        }

        // 顶部进度条
        mTopProgressBar = findViewById(R.id.webcompnent_top_progressbar)!!
        // Both bars start hidden; only loadingStart shows one of them.
        mTopProgressBar.visibility = View.GONE
        // 中间进度条
        mCenterProgressBar = findViewById(R.id.webcomponent_center_loading)!!
        mCenterProgressBar.visibility = View.GONE
    }

    /**
     * Resets the status view to its loading state and removes the failure image. At most one bar
     * is shown: the top bar whenever it is enabled, otherwise the center spinner, and only before
     * the first successful load. For example, with both flags on, the top bar appears on every
     * load and the spinner never does.
     */
    private fun loadingStart() {
        mLoadStatusView.apply {
            loadingProgress.visibility = View.VISIBLE
            failedImage.setImageResource(android.R.color.transparent)
            loadingView.visibility = View.VISIBLE
            failedView.visibility = View.GONE
        }
        if (mIsShowTopProgressBar) {
            mTopProgressBar.visibility = View.VISIBLE
            mCenterProgressBar.visibility = View.GONE
        } else if (mIsShowCenterProgressBar && !mIsHasLoadSuccessed) { // 首次加载成功前才显示中间 loading
            mTopProgressBar.visibility = View.GONE
            mCenterProgressBar.visibility = View.VISIBLE
        } else {
            mTopProgressBar.visibility = View.GONE
            mCenterProgressBar.visibility = View.GONE
        }
    }

    /**
     * The status view's own progress bar always follows the value and is made visible if it was
     * hidden. The top bar updates only while visible and hides itself at 100, so a page that
     * reaches 100 before the success callback already hides it.
     */
    private fun loadingProgressChange(progress: Int) {
        if (mLoadStatusView != null && mLoadStatusView.loadingProgress != null) {
            if (mLoadStatusView.loadingProgress.visibility != View.VISIBLE) {
                mLoadStatusView.loadingProgress.visibility = View.VISIBLE
            }
            mLoadStatusView.loadingProgress.progress = progress
        }
        if (mTopProgressBar != null && mTopProgressBar.visibility == View.VISIBLE) {
            if (progress == 100) {
                mTopProgressBar.visibility = View.GONE
            } else {
                mTopProgressBar.progress = progress
            }
        }
    }

    /**
     * On success every status view and both bars are hidden, leaving only the WebView visible.
     */
    private fun loadingSuccess() {
        mLoadStatusView.hideAllViews()
        mTopProgressBar.visibility = View.GONE
        mCenterProgressBar.visibility = View.GONE
    }

    /**
     * Shows the failure view with the no-network icon and hides every loading indicator; the
     * WebView itself was already hidden by onLoadError.
     */
    private fun loadingFail() {
        mLoadStatusView.apply {
            failedImage.setImageResource(R.drawable.common_none_network_icon)
            loadingProgress.visibility = View.GONE
            loadingView.visibility = View.GONE
            failedView.visibility = View.VISIBLE
        }
        mTopProgressBar.visibility = View.GONE
        mCenterProgressBar.visibility = View.GONE
    }

    /**
     * HelloWebView刷新方法
     */
    fun refresh() {
        mWebView!!.reload()
    }

    /**
     * webview加载方法
     */
    fun loadUrl(url: String) {
        if (mWebView != null) {
            // Every URL passes through HttpHostReplacer first. When it returns null nothing is
            // loaded, and nothing is loaded either once the WebView has been destroyed.
            val replacedUrl = ServiceLocator.getInstance(HttpHostReplacer::class.java).replaceHost(url)
            if (replacedUrl != null) {
                Log.i(TAG, "loadUrl originUrl: $url, replacedUrl: $replacedUrl")
                mWebView?.loadUrl(replacedUrl)
            }
        }
    }

    fun setActionProxy(actionProxy: ActionProxy?) {
        this.mActionProxy = actionProxy
    }

    /**
     * 生命周期销毁时释放 WebView 及相关监听
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroySelf() {
        // Unsubscribes from the host lifecycle first, so this teardown is not run a second time by
        // the same observer.
        mActionProxy?.removeLifecycleObserver(this)
        // A blank load is issued while the WebView still exists, before it is detached, cleared
        // and destroyed.
        resetSelf()
        removeView(mWebView)
        mWebView!!.removeAllViews()
        mWebView!!.clearHistory()
        mWebView!!.destroy()
        // The X5 extension hook is removed after destroy so it no longer points at mCallback,
        // which is set to null a few lines below.
        if (mWebView!!.x5WebViewExtension != null) {
            mWebView!!.x5WebViewExtension.setWebViewClientExtension(null)
        }
        mWebComponentProvider.clearResultListener()
        mWebView = null
        mActionProxy = null
        mWebViewLoadStatusListener = null
        mWebLoadStatusListener = null
        mCallback = null
        // The client's status callback, listener list and statistics listener are cleared, so the
        // reporter and any plugins no longer receive events.
        mWebViewClientImpl.apply {
            statusCallback = null
            for (feature in listeners) {
            }
            listeners.clear()
            listener = null
        }
        mWebChromeClientImpl.apply {
            listener = null
            titleListeners.clear()
        }
        // Matches the addNetworkListener call in initClientCallbackHandlers.
        NetworkReceiver.getInstance().removeListener(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun clearStateTemporarily() {
    }

    /**
     * On reconnect the page reloads only if the last load failed. Independently of that, the page
     * is told about every state change, including disconnects, when it registered for network
     * events for the current URL.
     */
    override fun onNetworkStateChanged(isConnected: Boolean) {
        if (isConnected) {
            if (isLoadFailed()) {
                refresh()
            }
        }
        if (isNeedNotifyNetChange) {
            sendNetworkEvent(curWebViewUrl)
        }
    }
    // 加载空地址以重置当前页面
    fun resetSelf() {
        // Goes through loadUrl, so the empty URL also passes host replacement and is not loaded
        // when the replacer returns null.
        loadUrl("")
    }

    /**
     * 为WebView添加JavaBridge方法，对应于H5的 Bridge Call
     */
    fun addJsNativeMethod(method: NativeMethod?) {
        // Ignored when the engine is missing, which happens in edit mode, or when the method is
        // null.
        if (mJSEngine != null && method != null) {
            mJSEngine!!.addNativeMethod(method)
        }
    }

    /**
     * 通知H5回退事件
     */
    fun sendCallBackEvent() {
        if (mJSNativeSetBackHandlerForUrl != null) {
            // Passes the WebView's current URL so the handler can check whether that page
            // registered for back events; the event carries no payload.
            mJSNativeSetBackHandlerForUrl!!.notifyEvent(null, curWebViewUrl)
        }
    }

    fun sendNetworkEvent(url: String?) {
        // The network snapshot is taken even when no handler exists; the URL comes from the
        // caller, and onNetworkStateChanged passes the current one.
        val networkInfo = NetworkInfo.getNetworkInfo()
        if (mJSNativeSetNetworkStatusHandlerForUrl != null) {
            mJSNativeSetNetworkStatusHandlerForUrl!!.notifyEvent(networkInfo, url)
        }
    }
    fun sendGiftStatusEvent() {
        if (mJSNativeSetSendGiftStatusHandlerForUrl != null) {
            mJSNativeSetSendGiftStatusHandlerForUrl!!.notifyEvent(null, curWebViewUrl)
        }
    }
    /**
     * setBackgroundColor installs a color drawable, and its alpha is then set to 0 so the WebView
     * draws nothing behind the page; the container is made transparent too.
     */
    fun makeWebViewTransparent() {
        mWebView!!.setBackgroundColor(Color.TRANSPARENT)
        mWebView!!.background.alpha = 0
        setBackgroundColor(Color.TRANSPARENT)
    }

    fun setWebBackgroundColor(color: Int) {
        mWebView!!.setBackgroundColor(color)
        setBackgroundColor(color)
    }

    /**
     * 设置加载监听回调
     */
    fun setWebViewLoadStatusListener(listener: WebViewClientImpl.LoadStatusCallback?) {
        this.mWebViewLoadStatusListener = listener
    }

    /**
     * 获取当前页面url。
     */
    val currentUrl: String?
        get() {
            // Prefers the URL tracked by the client. When that is null or empty it falls back to
            // the WebView's URL, or to an empty string once the WebView has been destroyed.
            var url = mWebViewClientImpl.currentUrl
            if (TextUtils.isEmpty(url)) {
                url = if (mWebView != null) { mWebView!!.url } else { "" }
            }
            return url
        }
    /**
     * Always reads the WebView directly, unlike currentUrl, and is the URL that all the JS handler
     * notifications use.
     */
    val curWebViewUrl: String?
        get() {
            return if (mWebView != null) { mWebView!!.url } else { "" }
        }

    /**
     * Results are first passed to the provider's result listeners. Only request codes 101 and 102
     * then feed the file chooser, and -1 is Activity.RESULT_OK. Any other outcome (cancel, no
     * data, no URI) delivers null, which ends the WebView's pending file request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mWebComponentProvider.dispatchActivityResult(requestCode, resultCode, data)
        if (mFileChooser != null && (requestCode == 101 || requestCode == 102)) {
            // The single-URI callback takes priority, so when both callbacks are set the array
            // callback is left waiting.
            if (mFileChooser.uploadCallback != null) {
                if (mFileChooser.uploadCallback != null) {
                    if (-1 == resultCode) {
                        if (data != null) {
                            val result = data.data
                            if (result != null) {
                                mFileChooser.uploadCallback?.onReceiveValue(result)
                            } else {
                                mFileChooser.uploadCallback?.onReceiveValue(null)
                            }
                        } else {
                            mFileChooser.uploadCallback?.onReceiveValue(null)
                        }
                    } else {
                        mFileChooser.uploadCallback?.onReceiveValue(null)
                    }
                    // The callback is cleared after one delivery, so a later result cannot answer
                    // the same request twice.
                    mFileChooser.uploadCallback = null
                }
            } else if (mFileChooser.uploadCallbackArray != null) {
                if (mFileChooser.uploadCallbackArray != null) {
                    if (-1 == resultCode) {
                        if (data != null) {
                            val result = data.data
                            if (result != null) {
                                // The array callback expects an array, so the single picked URI is
                                // wrapped as a one-element array.
                                val results = arrayOf(result)
                                mFileChooser.uploadCallbackArray?.onReceiveValue(results)
                            } else {
                                mFileChooser.uploadCallbackArray?.onReceiveValue(null)
                            }
                        } else {
                            mFileChooser.uploadCallbackArray?.onReceiveValue(null)
                        }
                    } else {
                        mFileChooser.uploadCallbackArray?.onReceiveValue(null)
                    }
                    mFileChooser.uploadCallbackArray = null
                }
            }
        }
    }

    /**
     * 是否加载失败
     */
    fun isLoadFailed(): Boolean {
        return mWebViewClientImpl.isLoadFailed
    }

    /**
     * Reads the client's load status; only the value 1 counts as loading.
     */
    fun isLoading(): Boolean {
        return mWebViewClientImpl.loadStatus.toInt() == 1
    }

    /**
     * Refuses to step back onto a blank first entry. For example, with history [about:blank, A]
     * and currentIndex 1, isFirstItem is true and entry 0 is about:blank, so it returns false and
     * the caller can close instead. With [X, A, B] at index 2 it navigates back and returns true.
     */
    fun goBack(): Boolean {
        if (mWebView!!.canGoBack()) {
            val webBackForwardList = mWebView!!.copyBackForwardList()
                    ?: return false
            val currentIndex = webBackForwardList.currentIndex
            val size = webBackForwardList.size
            if (size == 0) {
                return false
            }
            var isFirstItem = false
            // True only when the current entry is the second one (index 1), so the target of the
            // back step is the very first history item.
            if (currentIndex > 0 && currentIndex < size && currentIndex - 1 == 0) {
                isFirstItem = true
            }
            val webHistoryItem = webBackForwardList.getItemAtIndex(currentIndex - 1)
            if (isFirstItem && webHistoryItem != null && "about:blank" == webHistoryItem.url) {
                return false
            }
            mWebView!!.goBack()
            return true
        }
        return false
    }

    fun setMaxRetryLoadTime(maxRetryLoadTime: Int) {
        // Passes the retry limit straight to the client, which handles the retries.
        mWebViewClientImpl.maxRetries = maxRetryLoadTime
    }

    /**
     * Closing, the right-button change and progress messages all depend on the host's ActionProxy.
     * Without one, these calls log a warning or do nothing.
     */
    private fun close() {
        if (mActionProxy == null) {
            Log.w(TAG, " attempting to close with action proxy , but proxy is null !! ")
            return
        }
        mActionProxy!!.closeView()
    }

    private fun onChangeRightButton(rightStr: String, showMode: String) {
        if (mActionProxy == null) {
            Log.w(TAG, " attempting to onChangeRightButton with action proxy , but proxy is null !! ")
            return
        }
        mActionProxy!!.changeRightButton(rightStr, showMode)
    }

    private fun setMessageAndShowProgress(message: String) {
        if (mActionProxy != null) {
            mActionProxy!!.showProgressMessage(message)
        }
    }

    private fun dismissProcessProgress() {
        if (mActionProxy != null) {
            mActionProxy!!.dismissProgress()
        }
    }

    /**
     * Returns null when no ActionProxy has been set, so JS methods asking the provider for an
     * activity must handle null.
     */
    private fun getHostActivity(): FragmentActivity? {
        return if (mActionProxy != null) {
            mActionProxy!!.getHostActivity()
        } else {
            null
        }
    }

    fun setWebViewBackgroundColor(color: Int) {
        if (mWebView != null) {
            mWebView!!.setBackgroundColor(color)
        }
    }

    fun clearWebViewHistory() {
        if (mWebView != null) {
            mWebView!!.clearHistory()
        }
    }

    fun setWebViewOnLongClickListener(onLongClickListener: View.OnLongClickListener) {
        if (mWebView != null) {
            mWebView!!.setOnLongClickListener(onLongClickListener)
        }
    }

    val isWebViewNull: Boolean
        get() = mWebView == null

    fun canWebViewGoBack(): Boolean {
        return mWebView != null && mWebView!!.canGoBack()
    }

    /**
     * Checks the current WebView URL against the URLs registered through the back handler; false
     * when no handler exists, which happens in edit mode.
     */
    val isNeedNotifyBackKey: Boolean
        get() {
            if (mJSNativeSetBackHandlerForUrl == null) {
                return false
            }
            return mJSNativeSetBackHandlerForUrl!!.isNeedNotifyWebView(curWebViewUrl)
        }

    /**
     * Same check as isNeedNotifyBackKey but against the network-status registrations;
     * onNetworkStateChanged uses it to decide whether to send the event.
     */
    private val isNeedNotifyNetChange: Boolean
        get() {
            if (mJSNativeSetNetworkStatusHandlerForUrl == null) {
                return false
            }
            return mJSNativeSetNetworkStatusHandlerForUrl!!.isNeedNotifyWebView(curWebViewUrl)
        }

    /**
     * Downloads are not handled inside the WebView: the URL is handed to the system as an
     * ACTION_VIEW intent, and a failure to start an activity is caught and only printed.
     */
    private fun setDownloadListener() {
        mWebView!!.setDownloadListener { url, _, _, _, _ ->
            val builder = Uri.parse(url)
            val mIntent = Intent(Intent.ACTION_VIEW, builder)
            try {
                context.startActivity(mIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The single WebHost handed to the clients and to every JS native method. Its overrides route
     * bridge requests back to this component, its ActionProxy, or the JS engine.
     */
    internal var mWebComponentProvider: WebHost = object : WebHost() {

        // Checks whether the component still holds a WebView, that is, whether destroySelf has not
        // run yet.
        val isWebViewAvailable: Boolean
            get() = createComponent() != null && !createComponent().isWebViewNull

        override fun createComponent(): WebComponent {
            return this@WebComponent
        }

        override fun getJsBridge(): JsManager? = mJSEngine

        override fun getHostActivity(): FragmentActivity? = this@WebComponent.getHostActivity()

        // Goes back in the web history when possible and otherwise closes the host view through
        // the ActionProxy.
        override fun init() {
            if (!goBack()) {
                close()
            }
        }

        // Passes the text and show mode to the ActionProxy to change the right button.
        override fun handleMessage(text: String, showMode: String) {
            onChangeRightButton(text, showMode)
        }

        // This override closes the host view.
        override fun onResume() {
            close()
        }

        // Returns currentUrl, with its fallback to the WebView URL, not the page title.
        override fun getTitle(): String? {
            return currentUrl
        }

        override fun onUrlChanged(url: String) {
            setMessageAndShowProgress(url)
        }

        override fun onDestroy() {
            dismissProcessProgress()
        }
    }


    /**
     * Forwards every extended touch and scroll event to the WebView's super_ methods, which keeps
     * the default behaviour. Every method dereferences mWebView with !!, so events after
     * destroySelf are not handled; destroySelf also sets this field to null.
     */
    internal var mCallback: WebViewCallbackClient? = object : WebViewCallbackClient {
        override fun computeScroll(view: View) {
            mWebView!!.super_computeScroll()
        }

        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int, view: View) {
            mWebView!!.super_onScrollChanged(l, t, oldl, oldt)
        }

        override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int,
                                  scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean,
                                  view: View): Boolean {
            return mWebView!!.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent)
        }

        override fun onTouchEvent(event: MotionEvent, view: View): Boolean {
            // The component's TouchDelegate, when set, gets the touch first; the WebView handles
            // the touch only when the delegate does not consume it.
            return if (touchDelegate != null && touchDelegate!!.onTouchEvent(event)) {
                true
            } else mWebView!!.super_onTouchEvent(event)
        }

        override fun onInterceptTouchEvent(event: MotionEvent, view: View): Boolean {
            return mWebView!!.super_onInterceptTouchEvent(event)
        }

        override fun dispatchTouchEvent(event: MotionEvent, view: View): Boolean {
            return mWebView!!.super_dispatchTouchEvent(event)
        }

        override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean, view: View) {
            mWebView!!.super_onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        }

        // Invalidate requests from the extension are ignored here.
        override fun invalidate() {}
    }

    /**
     * Adapts the WebView for the JsManager. Each operation does nothing, or returns an empty
     * string, when the WebView reference is null.
     */
    internal inner class WebViewWrapper(private val webView: WebView?) : WebViewDelegate {

        @SuppressLint("SetJavaScriptEnabled")
        override fun enableJavaScript() {
            webView?.settings?.javaScriptEnabled = true
        }

        override fun addJsInterface(`interface`: Any?, name: String) {
            webView?.addJavascriptInterface(`interface`, name)
        }

        override fun getUrl(): String {
            return webView?.url ?: ""
        }

        override fun getOriginalUrl(): String {
            return if (null != webView) {
                webView.originalUrl
            } else ""
        }

        /**
         * Uses the same host replacement as the component's loadUrl, so pages opened by the bridge
         * resolve hosts the same way.
         */
        override fun loadUrl(url: String) {
            if (webView != null) {
                val replacedUrl: String? = ServiceLocator.getInstance(HttpHostReplacer::class.java).replaceHost(url)
                if (replacedUrl != null) {
                    Log.i(TAG, "mWrapperWebView loadUrl originUrl: $url, replacedUrl: $replacedUrl")
                    webView.loadUrl(replacedUrl)
                }
            }
        }
    }

    /**
     * Implemented by the host screen. Every call site in the component checks it for null first,
     * and destroySelf sets it back to null.
     */
    interface ActionProxy {
        fun changeRightButton(option: String, action: String)
        fun showProgressMessage(message: String)
        fun dismissProgress()
        fun removeLifecycleObserver(lifecycleObserver: LifecycleObserver?): Boolean
        fun closeView()
        fun getHostActivity(): FragmentActivity?
    }

    companion object {
        const val SUGGEST_RETRY_TIME = 3
        const val TAG = "webview_WebComponent"
        const val WEBVIEW_UNAVAILABLE = 0
        const val WEBVIEW_AVAILABLE = 1
        /**
         * -1 means not tested yet; otherwise it holds WEBVIEW_AVAILABLE or WEBVIEW_UNAVAILABLE,
         * cached for the life of the process.
         */
        private var sCanUseWebView = -1

        @JvmStatic
        fun checkWebViewAvailable(context: Context): Boolean {
            // After the first call the cached result is returned without building another WebView,
            // so only the first call pays the creation cost.
            if (sCanUseWebView != -1) {
                return if (sCanUseWebView == 1) true else false
            }
            var webView: WebView? = null
            try {
                val start = SystemClock.elapsedRealtime()
                // Construction is the whole test: creating a WebView without an exception marks
                // WebView as usable, and the log records how long it took.
                webView = WebView(context)
                Log.i(TAG, "init webview spend time : " + (SystemClock.elapsedRealtime() - start))
                sCanUseWebView = WEBVIEW_AVAILABLE
            } catch (e: Exception) {
                sCanUseWebView = WEBVIEW_UNAVAILABLE
                val params = HashMap<String, String>()
                params["can_use"] = "" + sCanUseWebView
            } finally {
                // The test WebView is destroyed whether or not construction succeeded; when
                // construction threw, the reference is still null and nothing is destroyed.
                webView?.destroy()
            }
            return if (sCanUseWebView == WEBVIEW_AVAILABLE) true else false
        }
    }
}
