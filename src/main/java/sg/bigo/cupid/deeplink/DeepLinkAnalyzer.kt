/*
 * Turns a link carried as an Intent string extra into one navigation started from the given
 * Activity. init reads and parses the link, takes a snapshot of login and in-room state into
 * fields, builds the handler list once, then calls dispatchDeepLinkHandler. Dispatch reads those
 * fields, so it must run after init has filled them. It asks the listed handlers in order and
 * falls back to DefaultHandler, then calls startLink on the chosen IDeepLinkIntent.
 */
package sg.bigo.cupid.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import sg.bigo.cupid.deeplink.handler.ChatLinePageHandler
import sg.bigo.cupid.deeplink.handler.DefaultHandler
import sg.bigo.cupid.deeplink.handler.IdentAuthPageHandler
import sg.bigo.cupid.deeplink.handler.MainPageHandler
import sg.bigo.cupid.deeplink.handler.ProfilePageHandler
import sg.bigo.cupid.deeplink.handler.RoomPageHandler
import sg.bigo.cupid.deeplink.handler.WebHandler
import sg.bigo.cupid.pref.AppPrefs
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class DeepLinkAnalyzer {


    /**
     * The key is the Intent extra name init reads the link from, so senders must put the link
     * under this same key.
     */
    companion object {

        /** DeepLink协议 Uri Key */
        @JvmStatic
        val DEEP_LINK_URI: String = "DEEP_LINK_URI"
    }

    private var TAG = "DeepLinkAnalyzer"

    /** 跳转Activity */

    private var activity: Activity? = null
    /** 当前接收到的deeplink uri字符串 */
    private var uriString: String? = null
    /** 接收到的uri str */
    private var receiveUriStr: String = ""
    /** // 接收到的scheme str */
    private var receiveScheme: String = ""
    /** // 接收到的host str */
    private var receiveHost: String = ""
    /** 全局用户登录状态 */
    private var isAlreadyLogin: Boolean = false
    /** 用户是否在房间中 */
    private var isInRoom: Boolean = false
    /** 默认处理器 */
    private var defaultHandler: DefaultHandler? = null

    /** handler列表 */
    private val handlerList: MutableList<BaseDeepLinkHandler> = mutableListOf()

    /**
     * 分析Uri并生成操作对象
     */
    fun init(activity: Activity, intent: Intent?) {
        this.activity = activity
        // 接收到的deepLink
        uriString = intent?.getStringExtra(DEEP_LINK_URI)
        // A missing extra skips this block and an empty one returns just below, so in both cases
        // no handler is built and nothing is started.
        uriString?.let { strUri ->
            if (strUri.isEmpty()) {
                return
            }
            val uri: Uri? = if (!uriString.isNullOrEmpty()) {
                Uri.parse(uriString)
            } else {
                null
            }
            Log.i(TAG, "uriString = $uriString")
            // 接收到的uri,scheme,host
            uri?.let {
                // A link with no scheme or host leaves an empty string here. ChatLinePageHandler
                // and IdentAuthPageHandler reject that, so such a link falls through to
                // DefaultHandler.
                receiveUriStr = it.toString()
                receiveScheme = it.scheme ?: ""
                receiveHost = it.host ?: ""

                // 用户是否已成功登录
                isAlreadyLogin = AppPrefs.getInstance().getRunningStatus() == 4
                // Login is taken from the running status, and only the value 4 counts as logged
                // in. Both states are read once per init, and every handler sees that same
                // snapshot.
                isInRoom = ServiceLocator.getInstance(IRoomService::class.java).isInRoom()
                Log.i(TAG, "current deepLink -> uri = $uri")
            }
            // 添加一个链接处理handler
            if (handlerList.isEmpty()) {
                // Handlers are created only when the list is empty, so they keep the activity of
                // the first init that reaches here. List order is match priority: an earlier
                // handler that yields an intent hides later ones.
                handlerList.add(MainPageHandler(activity))
                handlerList.add(ProfilePageHandler(activity))
                handlerList.add(RoomPageHandler(activity))
                handlerList.add(ChatLinePageHandler(activity))
                handlerList.add(WebHandler(activity))
                handlerList.add(IdentAuthPageHandler(activity))
                // DefaultHandler stays out of the list so it is consulted only after every listed
                // handler has yielded nothing.
                defaultHandler = DefaultHandler(activity)
            }
            // 分发deepLink处理
            dispatchDeepLinkHandler()
        }
    }

    /*
     * 分发deepLink处理
     */
    private fun dispatchDeepLinkHandler() {
        // 循环找到匹配的handler,并转换成对应的IDeepLinkIntent对象
        var deepLinkIntent =
            handlerList
                .run {
                    var transformResult: IDeepLinkIntent? = null
                    this.forEach { handler ->
                        // A handler builds only the links it takes.
                        val result = if (handler.isHandle(receiveScheme, receiveHost, isAlreadyLogin, receiveUriStr, isInRoom)) {
                            handler.buildDeepLink(
                                receiveScheme,
                                receiveHost,
                                isAlreadyLogin,
                                receiveUriStr
                            )
                        } else null
                        result?.let {
                            transformResult = it
                            // return@run leaves the whole run block, so the scan stops at the
                            // first non-null intent. A handler that accepts but builds null does
                            // not stop the scan: a chatline link without an id moves on to later
                            // handlers.
                            return@run transformResult
                        }
                    }
                    // Reached when no handler produced an intent, leaving null for the default
                    // check.
                    return@run transformResult
                }
        // 如果都为初始deepLinkIntent，则使用默认Intent
        if (deepLinkIntent == null && defaultHandler?.isHandle(receiveScheme, receiveHost, isAlreadyLogin, receiveUriStr, isInRoom) == true) {
            // Outside a room the default handler never returns null, so any link that reaches here
            // still jumps to the main page or the login page; in a room the user stays there.
            deepLinkIntent =
                defaultHandler?.buildDeepLink(
                    receiveScheme,
                    receiveHost,
                    isAlreadyLogin,
                    receiveUriStr
                )
        }
        // 跳转操作
        deepLinkIntent?.let {
            // Uses the activity stored by the latest init; each intent decides how to use it.
            it.startLink(activity)
        }
    }
}
