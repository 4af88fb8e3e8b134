package sg.bigo.cupid.serviceflutter

import android.content.Context
import android.os.Bundle
import io.flutter.plugin.common.MethodChannel
import sg.bigo.cupid.report.FlutterRouter
import sg.bigo.cupid.report.ReportListener
import sg.bigo.cupid.serviceflutter.channel.MethodChannelFriendList
import sg.bigo.cupid.serviceflutter.channel.MethodChannelGift
import sg.bigo.cupid.serviceflutter.channel.MethodChannelHttpHostReplace
import sg.bigo.cupid.serviceflutter.channel.MethodChannelProfile
import sg.bigo.cupid.serviceflutter.router.AppRouterWebview
import sg.bigo.kyiv.bridge.RouteRegistry
import sg.bigo.cupid.serviceflutter.channel.MethodChannelFriendReq
import sg.bigo.cupid.serviceflutter.channel.MethodChannelFriendReqOp
import sg.bigo.cupid.serviceflutter.channel.MethodChannelPinCodeParam
import sg.bigo.cupid.serviceflutter.channel.follow.MethodChannelFollowSwitch
import sg.bigo.kyiv.KyivManager

/**
 * Sets up Flutter (its configuration, then kyiv over the twins engine), registers the app's pages that Flutter opens (the web page) and the app's method channels with kyiv, whose channel hands each call it does not answer
 * itself to KyivManager.methodHandler: a broadcast the app listens for (addListener) goes to its
 * listeners, a call to the channel of its method's uri (an error when
 * the channel finds its arguments wanting), and one with no channel is not implemented.
 */
class FlutterRouterImpl : FlutterRouter {
    private val channels: Map<String, IMethodChannel> = listOf(
        MethodChannelFriendList(),
        MethodChannelFriendReq(),
        MethodChannelFriendReqOp(),
        MethodChannelPinCodeParam(),
        MethodChannelFollowSwitch(),
        MethodChannelGift(),
        MethodChannelHttpHostReplace(),
        MethodChannelProfile()
    ).associateBy { it.uri() }
    private val listeners = java.util.concurrent.ConcurrentHashMap<String, MutableList<ReportListener>>()

    override fun init(context: Context) {
        FlutterConfiguration.init(context)
        KyivManager.init(context, false)
        RouteRegistry.register(AppRouterWebview())
        KyivManager.methodHandler = MethodChannel.MethodCallHandler { call, result ->
            val channel = channels[call.method]
            val heard = listeners[call.method]
            if (heard != null) {
                heard.forEach { it.onEvent(call.method, call.arguments) }
                result.success(null)
            } else if (channel != null && !channel.checkParams(call)) {
                result.error("params", "bad params for ${call.method}", null)
            } else if (channel != null) {
                channel.invoke(call, result)
            } else {
                result.notImplemented()
            }
        }
    }

    override fun open(path: String, args: Bundle?): Boolean = KyivManager.openActivity(path, args, 0)

    override fun addListener(event: String, listener: ReportListener) {
        listeners.getOrPut(event) { java.util.concurrent.CopyOnWriteArrayList() }.add(listener)
    }
}
