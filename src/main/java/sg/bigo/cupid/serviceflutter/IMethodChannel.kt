package sg.bigo.cupid.serviceflutter

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * A call the Flutter side makes to the app: the method named by uri() ("platform://friend/friendList",
 * ...), answered through the result.
 */
interface IMethodChannel {
    fun uri(): String

    /** Whether the call holds what the channel needs; a call that does not is answered with an error. */
    fun checkParams(call: MethodCall?): Boolean = true

    fun invoke(call: MethodCall?, result: MethodChannel.Result?)
}
