/*
 * Answers the Flutter method-channel call at the friend-list uri by asking FriendService for a
 * page of friends and replying through the given MethodChannel.Result. invoke reads page and
 * pageSize, starts the fetch and passes a callback. The callback sends the reply. On success each
 * BuddyInfo becomes a map of six fields, and the list is wrapped with code 0. On failure the code
 * is 1 and there is no data. Both paths call result.success, so Flutter sees a failed fetch as a
 * response code rather than a channel error.
 */
package sg.bigo.cupid.serviceflutter.channel

import com.tencent.matrix.trace.core.AppMethodBeat
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import sg.bigo.cupid.serviceflutter.IMethodChannel
import sg.bigo.cupid.servicefriend.FriendService
import sg.bigo.cupid.servicefriend.IFriendListCallback
import sg.bigo.cupid.servicefriend.bean.BuddyInfo
import sg.bigo.mobile.android.factory.ServiceLocator

class MethodChannelFriendList : IMethodChannel {

    override fun uri(): String {
        return "platform://friend/friendList"
    }

    override fun invoke(call: MethodCall?, result: MethodChannel.Result?) {
        AppMethodBeat.i(41183)
        // A missing page argument, or a null call, defaults to page 1.
        val page = call?.argument<Int>("page") ?: 1

        // A missing pageSize defaults to 0 and is passed unchanged to getFriendList.
        val pageSize = call?.argument<Int>("pageSize") ?: 0

        ServiceLocator.getInstance(FriendService::class.java)
            .getFriendList(page, pageSize, object : IFriendListCallback {

                override fun onFetchSuccess(friends: MutableList<BuddyInfo>) {
                    AppMethodBeat.i(41181)
                    val buddyList = ArrayList<Any?>()
                    friends.forEach {
                        // Convert each buddy to a map for Flutter, skipping null entries
                        val buddy: BuddyInfo? = it
                        val map = if (buddy != null) {
                            val converted = HashMap<String, Any?>()
                            converted["uid"] = buddy.uid
                            converted["name"] = buddy.name
                            converted["signature"] = buddy.signature
                            converted["avatar"] = buddy.avatar
                            converted["sex"] = buddy.sex
                            converted["age"] = buddy.age
                            converted
                        } else {
                            null
                        }
                        if (map != null) {
                            buddyList.add(map)
                        }
                    }
                    // With a null result the list is still built but then dropped, and nothing is
                    // sent back.
                    result?.let {
                        // Code 0 marks success. The failure path uses 1 with null data, and the
                        // message string is empty in both.
                        val response = ChannelResultHelper.ResponseBuilder.build(
                            0,
                            buddyList,
                            ""
                        )
                        result.success(response)
                    }
                    AppMethodBeat.o(41181)
                }

                override fun onFetchFailed() {
                    AppMethodBeat.i(41182)
                    result?.let {
                        val response = ChannelResultHelper.ResponseBuilder.build(
                            1,
                            null,
                            ""
                        )
                        result.success(response)
                    }
                    AppMethodBeat.o(41182)
                }

            })

        AppMethodBeat.o(41183)
    }

}
