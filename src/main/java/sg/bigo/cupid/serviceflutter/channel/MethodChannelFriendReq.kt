/*
 * Serves a Flutter request for one page of friend requests, using the "type" argument to pick
 * between FriendService's accepted requests and the user's own requests. Both callbacks turn each
 * BuddyReq into a map and reply on the UI thread with an envelope from
 * ChannelResultHelper.ResponseBuilder. Success sends code 0 with the list, and an error sends code
 * 1 with no data. Any other type answers notImplemented.
 */
package sg.bigo.cupid.serviceflutter.channel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.servicefriend.FriendService
import sg.bigo.cupid.servicefriend.IFriendReqListCallback
import sg.bigo.cupid.servicefriend.bean.BuddyReq
import sg.bigo.cupid.serviceflutter.IMethodChannel
import sg.bigo.mobile.android.factory.ServiceLocator

class MethodChannelFriendReq : IMethodChannel {

    override fun invoke(methodCall: MethodCall?, result: MethodChannel.Result?) {
        // Missing arguments fall back to type 0, which ends in notImplemented, page 1 and pageSize
        // 0; pageSize 0 is passed to the service unchanged.
        val type = methodCall?.argument<Int>("type") ?: 0
        val page = methodCall?.argument<Int>("page") ?: 1
        val pageSize = methodCall?.argument<Int>("pageSize") ?: 0
        when (type) {
            // Type 1 asks for accepted requests and type 2 for the user's own requests; the two
            // callbacks differ only in the service method they answer.
            1 -> ServiceLocator.getInstance(FriendService::class.java).getAcceptedFriendReq(
                page, pageSize,
                object : IFriendReqListCallback {
                    override fun onSuccess(list: MutableList<BuddyReq>) {
                        val resultList = ArrayList<HashMap<String, Any?>>()
                        list.forEach {
                            val convert = FriendConvertUtil.convertBuddyReqToFlutter(it)
                            // Items the converter returns null for are skipped, so five requests
                            // with one failed conversion reply with four maps.
                            convert?.let { resultList.add(it) }
                        }
                        // Flutter expects a Result to be answered on the platform main thread, and
                        // posting here keeps that rule whatever thread the service calls back on.
                        ThreadUtils2.runOnUiThread {
                            result?.success(
                                ChannelResultHelper.ResponseBuilder.build(
                                    0,
                                    resultList,
                                    ""
                                )
                            )
                        }
                    }

                    override fun onError() {
                        ThreadUtils2.runOnUiThread {
                            // Failure is still sent through success(), with code 1 and null data,
                            // so Dart reads it from the envelope and not as a platform exception.
                            result?.success(
                                ChannelResultHelper.ResponseBuilder.build(
                                    1,
                                    null,
                                    ""
                                )
                            )
                        }
                    }
                })
            2 -> ServiceLocator.getInstance(FriendService::class.java).getMyFriendReq(
                page, pageSize,
                object : IFriendReqListCallback {
                    override fun onSuccess(list: MutableList<BuddyReq>) {
                        val resultList = ArrayList<HashMap<String, Any?>>()
                        list.forEach {
                            val convert = FriendConvertUtil.convertBuddyReqToFlutter(it)
                            convert?.let { resultList.add(it) }
                        }
                        ThreadUtils2.runOnUiThread {
                            result?.success(
                                ChannelResultHelper.ResponseBuilder.build(
                                    0,
                                    resultList,
                                    ""
                                )
                            )
                        }
                    }

                    override fun onError() {
                        ThreadUtils2.runOnUiThread {
                            result?.success(
                                ChannelResultHelper.ResponseBuilder.build(
                                    1,
                                    null,
                                    ""
                                )
                            )
                        }
                    }
                })
            else -> {
                // Reached for any type other than 1 or 2, including a missing type.
                result?.notImplemented()
            }
        }
    }

    override fun uri(): String {
        return "platform://friend/friendReq"
    }
}
