/*
 * Lets Flutter follow or unfollow a user. invoke reads the option and uid, then launches a
 * coroutine on appScope. That coroutine rejects a zero uid and otherwise calls
 * IMatchmakerFollowService.switchFollowStatus. Every outcome is sent through success as a
 * ResponseBuilder result whose code is 0 or -1.
 */
package sg.bigo.cupid.serviceflutter.channel.follow

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceflutter.IMethodChannel
import sg.bigo.cupid.serviceflutter.channel.ChannelResultHelper
import sg.bigo.cupid.servicematchmakerfollowapi.IMatchmakerFollowService
import sg.bigo.mobile.android.factory.ServiceLocator

class MethodChannelFollowSwitch : IMethodChannel {
    override fun uri(): String = "platform://follow/switchFollowStatus"

    override fun checkParams(call: MethodCall?): Boolean {
        return true
    }

    override fun invoke(methodCall: MethodCall?, result: MethodChannel.Result?) {
        // A missing option becomes 0, which the switch below treats as unfollow.
        val followStatus = methodCall?.argument<Int>("option") ?: 0
        val uid = methodCall?.argument<Number>("uid") ?: 0
        appScope.launch(AppDispatchers.Fast_UI) {
            // A missing uid defaults to 0 and is answered with code -1 without contacting the
            // follow service.
            if (uid == 0) {
                result?.success(
                    ChannelResultHelper.ResponseBuilder.build(
                        -1,
                        "",
                        "uid is empty"
                    )
                )
                return@launch
            }
            // option 1 means follow, anything else unfollow
            val t = ServiceLocator.getInstance(IMatchmakerFollowService::class.java)
                .switchFollowStatus(uid.toLong(), followStatus == 1)
            result?.success(
                ChannelResultHelper.ResponseBuilder.build(
                    if (t) 0 else -1,
                    "",
                    ""
                )
            )
        }
    }

}
