/*
 * Shows a 44 dp bar at the top when the network is down or the linkd connection is not in state 2,
 * and hides it otherwise. Once the view is attached and the YY service is bound, it registers for
 * linkd and network events. Each event is turned into a delayed, debounced call to
 * refreshConnectionView, which picks the visibility and text and may start a reconnect. Detaching
 * removes every listener and cancels any pending refresh.
 */
package sg.bigo.cupid.widget

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.tencent.matrix.trace.core.AppMethodBeat

import live.sg.bigo.sdk.network.extra.NetworkReceiver
import live.sg.bigo.svcapi.options.NetworkStateListener
import live.sg.bigo.svcapi.listener.LinkdConnListener
import live.sg.bigo.svcapi.util.IpUtil

import sg.bigo.common.ScreenUtils
import sg.bigo.common.ThreadUtils2
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.ipc2.LoginResultListener
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.linkd.LinkdHelper
import sg.bigo.cupid.usersystem.login.NextStepData
import sg.bigo.log.Log

/**
 * 网络状态显示的上部提示视图
 */
class NetworkActionBar : FrameLayout, LinkdConnListener, NetworkStateListener {
    /**
     * Holds the inflated bar layout. It starts GONE, so nothing shows until a refresh decides
     * otherwise.
     */
    private var contentView: ViewGroup? = null

    private val TAG = "NetworkActionBar"

    /**
     * Used only when the service is not yet bound at attach time. It delays listener registration
     * until the bind callback arrives, whatever the success flag is.
     */
    private val yyServiceBindListener = object : YYGlobals.OnYYServiceBoundListener {
        override fun onYYServiceBound(success: Boolean) {
            // One-shot: stop listening once the service is bound
            YYGlobals.removeBoundListener(this)
            initNetListener()
        }
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        initViews()
    }

    /**
     * This delegates to the four-argument FrameLayout constructor, which exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
        0
    ) {
        initViews()
    }

    private fun initViews() {
        // The layout is inflated without a parent, so its size comes only from the LayoutParams
        // passed to addView below: full width and 44 dp converted to pixels.
        contentView =
            LayoutInflater.from(context).inflate(
                R.layout.widget_layout_network_action_bar,
                null as ViewGroup?
            ) as ViewGroup?
        contentView?.visibility = View.GONE
        addView(
            contentView, LayoutParams(
                LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(44f)
            )
        )
        // The checks run in order: no network, then connecting, then not connected. Only the last
        // one starts a connect, and a connected state ignores the click.
        setOnClickListener {
            if (!IpUtil.isNetworkAvailable(context)) {
                ToastUtils.showToast("\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")
            } else if (LinkdHelper.isConnecting()) {
                ToastUtils.showToast("\u6b63\u5728\u91cd\u8fde...")
            } else if (!LinkdHelper.isConnected()) {
                Log.i(TAG, "linkd is not connected, click to connect linkd")
                LinkdHelper.connect(object : LoginResultListener.Stub() {
                    override fun onLoginResult(reason: Int, data: String?, nextStepData: NextStepData?) {
                        ToastUtils.showToast("\u91cd\u8fde\u5931\u8d25")
                    }

                    override fun onLoginSuccess() {
                    }

                })
            }
        }
    }

    /**
     * Listeners are never registered before the service is bound, because initNetListener queries
     * and subscribes to LinkdHelper.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (YYGlobals.isBound()) {
            initNetListener()
        } else {
            YYGlobals.addBoundListener(yyServiceBindListener)
        }
    }

    /**
     * The pending refresh is cancelled so the runnable cannot touch this view after it leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        YYGlobals.removeBoundListener(yyServiceBindListener)
        LinkdHelper.removeListener(this)
        NetworkReceiver.getInstance().removeListener(this)
        mDelayRefreshConnectionViewRunnable.let {
            ThreadUtils2.removeCallbacks(it)
            ThreadUtils2.removeCallbacks(it)
        }
    }

    /**
     * If the connection is neither disconnected nor connecting, no refresh is scheduled and the
     * bar keeps its current visibility.
     */
    private fun initNetListener() {
        LinkdHelper.addListener(this)
        NetworkReceiver.getInstance().addNetworkListener(this)
        when {
            LinkdHelper.isDisconnected() || LinkdHelper.isConnecting() -> {
                StringBuilder("initNetListener linkdConnState = ").append(LinkdHelper.getConnState())
                // The flag lives in the companion, so it is shared by every bar in the process.
                // Once any bar has seen a linkd change, new bars refresh at once instead of
                // waiting 2000 ms.
                if (sHasLinkdConnChanged) {
                    refreshConnectionView()
                } else {
                    delayRefreshConnectionView(DELAY_SHOW_CONNECT_FIRST_TIME)
                }
            }
        }
    }

    override fun onNetworkStateChanged(networkAvailable: Boolean) {
        sHasNetStateChanged = true
        delayRefreshConnectionView(DELAY_SHOW_CONNECT_CHANGE_TIME)
    }

    override fun onLinkdConnStat(status: Int) {
        sHasLinkdConnChanged = true
        delayRefreshConnectionView(DELAY_SHOW_CONNECT_CHANGE_TIME)
    }

    override fun onLinkdConnCookieChanged(pColdTime: Int, pCookie: ByteArray?) {
    }

    /**
     * Removing before posting debounces events. For example, three events 100 ms apart give a
     * single refresh 500 ms after the last one.
     */
    private fun delayRefreshConnectionView(delayMillis: Long) {
        mDelayRefreshConnectionViewRunnable.let {
            ThreadUtils2.removeCallbacks(it)
            ThreadUtils2.postDelayed(it, delayMillis)
        }
    }

    /**
     * Network availability is checked first. Without a network, the linkd state is not consulted
     * at all.
     */
    fun refreshConnectionView() {
        val available = IpUtil.isNetworkAvailable(context)
        val linkdConnState = LinkdHelper.getConnState()
        Log.i(TAG, "TopBar.refreshConnectionView: available=$available, linkdConnState=$linkdConnState")
        if (available) {
            when (linkdConnState) {
                2 -> {
                    contentView?.visibility = View.GONE
                }
                1 -> {
                    contentView?.visibility = View.VISIBLE
                    contentView?.run {
                        findViewById<TextView>(R.id.tv_content)?.setText(R.string.widget_network_connecting)
                    }
                }
                else -> {
                    contentView?.visibility = View.VISIBLE
                    contentView?.run {
                        findViewById<TextView>(R.id.tv_content)?.setText(R.string.widget_network_error)
                    }
                    // This runs on each refresh in this state, so every such refresh also starts a
                    // connect with no result listener.
                    LinkdHelper.connect(null)
                }
            }
        } else {
            // Without a network the bar shows the network error text.
            contentView?.visibility = View.VISIBLE
            contentView?.run {
                findViewById<TextView>(R.id.tv_content)?.setText(R.string.widget_network_error)
            }
        }
    }

    companion object {
        var sHasNetStateChanged = false
        var sHasLinkdConnChanged = false

        private val DELAY_SHOW_CONNECT_FIRST_TIME = 2000L
        private val DELAY_SHOW_CONNECT_CHANGE_TIME = 500L
    }

    /**
     * One shared Runnable instance lets removeCallbacks match and cancel the posted refresh. It is
     * initialized before any constructor body calls initViews.
     */
    private val mDelayRefreshConnectionViewRunnable = Runnable {
        refreshConnectionView()
    }

}
