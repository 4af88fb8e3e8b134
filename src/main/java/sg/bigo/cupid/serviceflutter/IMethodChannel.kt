package sg.bigo.cupid.serviceflutter

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * A call the Flutter side makes to the app: the method named by uri() ("platform://friend/friendList",
 * ...), answered through the result.
 */
interface IMethodChannel {
    fun uri(): String

    fun invoke(call: MethodCall?, result: MethodChannel.Result?)
}
