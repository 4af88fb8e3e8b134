/*
 * Answers a Flutter request to reply to another user's friend-add request. It passes the uid, the
 * op code and the current nickname from ProtoConfig to FriendService.replyFriendAdd. The outcome
 * comes back as an envelope with no data: code 0 on success and code 1 on failure.
 */
package sg.bigo.cupid.serviceflutter.channel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicefriend.FriendService
import sg.bigo.cupid.servicefriend.IFriendAddReplyCallback
import sg.bigo.cupid.serviceflutter.IMethodChannel
import sg.bigo.mobile.android.factory.ServiceLocator

class MethodChannelFriendReqOp : IMethodChannel {

    override fun invoke(methodCall: MethodCall?, result: MethodChannel.Result?) {
        // The uid is read as Number so that Dart ints arriving as Integer or Long both work; a
        // missing uid or op becomes 0.
        val uid = methodCall?.argument<Number>("uid")?.toLong() ?: 0L
        val op = methodCall?.argument<Int>("op") ?: 0
        ServiceLocator.getInstance(FriendService::class.java).replyFriendAdd(
            uid,
            ProtoConfig.getNickName(), op.toByte(),
            object : IFriendAddReplyCallback {
                override fun onFailure() {
                    // Failure is reported inside the envelope as code 1, not through error().
                    result?.success(ChannelResultHelper.ResponseBuilder.build(1, null, ""))
                }

                override fun onSuccess() {
                    result?.success(ChannelResultHelper.ResponseBuilder.build(0, null, ""))
                }
            })
    }

    override fun uri(): String {
        return "platform://friend/friendReqOp"
    }
}
