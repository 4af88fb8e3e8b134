/*
 * Passes a URL from Flutter to HttpHostReplacer.replaceHost and returns the result as a one-entry
 * map under "newURL".
 */
package sg.bigo.cupid.serviceflutter.channel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import sg.bigo.cupid.serviceflutter.IMethodChannel
import sg.bigo.cupid.servicenetwork.http2.HttpHostReplacer
import sg.bigo.mobile.android.factory.ServiceLocator

class MethodChannelHttpHostReplace : IMethodChannel {

    override fun invoke(methodCall: MethodCall?, result: MethodChannel.Result?) {
        // The key is spelled "orginURL" and must match the Dart side; when it is absent, null goes
        // to replaceHost unchanged.
        val orginURL = methodCall?.argument<String>("orginURL")
        val map = HashMap<String, String?>()
        val newURL = ServiceLocator.getInstance(HttpHostReplacer::class.java).replaceHost(orginURL)
        // The map allows null values, so whatever replaceHost returns is sent as is.
        map["newURL"] = newURL
        result?.success(map)
    }

    override fun uri(): String {
        return "platform://common/getHttpHostReplace"
    }

}
