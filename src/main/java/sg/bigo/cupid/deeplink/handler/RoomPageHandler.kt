/*
 * Handles "roomenter" links by returning a RoomDeepLinkIntent rather than a router request, so
 * starting the link joins a room through RoomRouter. isHandle checks login, then asks IRoomService
 * from ServiceLocator whether a join is pending or the user is already in a room. buildDeepLink
 * reads roomId and source from the URI to build that intent.
 */
package sg.bigo.cupid.deeplink.handler

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.deeplink.BaseDeepLinkHandler
import sg.bigo.cupid.deeplink.IDeepLinkIntent
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class RoomPageHandler(deepLinkActivity: Activity?) : BaseDeepLinkHandler(deepLinkActivity) {

    companion object {
        private const val TAG = "RoomPageHandler"
    }

    /**
     * The isInRoom argument is unused; live state comes from the room service instead.
     */
    override fun isHandle(scheme: String, host: String, isAlreadyLogin: Boolean, uriStr: String, isInRoom: Boolean): Boolean {
        AppMethodBeat.i(43679)
        if (!isAlreadyLogin) {
            AppMethodBeat.o(43679)
            return false
        }
        if (scheme.isNotEmpty() && host.isNotEmpty()) {
            // A room link is refused while a join is pending or the user is already in a room
            if (ServiceLocator.getInstance(IRoomService::class.java).isJoiningRoom() || ServiceLocator.getInstance(IRoomService::class.java).isInRoom()) {
                Log.e(TAG, "user is joining room or is already in room")
                AppMethodBeat.o(43679)
                return false
            }
            // The room service check runs before the host comparison. As a result, the error is
            // logged for any link with a non-empty scheme and host while a room is active, even
            // links meant for other handlers.
            return (host == "roomenter").apply { AppMethodBeat.o(43679) }
        }
        AppMethodBeat.o(43679)
        return false
    }

    override fun buildDeepLink(scheme: String, host: String, isAlreadyLogin: Boolean, uriStr: String): IDeepLinkIntent? {
        AppMethodBeat.i(43680)
        val roomIdParam = Uri.parse(uriStr).getQueryParameter("roomId")
        val source = Uri.parse(uriStr).getQueryParameter("source")
        // With no roomId parameter no intent is made, and the method returns null.
        if (roomIdParam != null) {
            // A non-digit or overflowing roomId becomes -1L. For example, "roomId=77" gives 77 and
            // "roomId=7x" gives -1.
            val roomId = if (TextUtils.isDigitsOnly(roomIdParam)) roomIdParam.toLongOrNull() ?: -1L else -1L
            // A missing or non-integer source falls back to the unknown deep link entrance value.
            // For example, "source=abc" makes toIntOrNull return null, so fromValue receives
            // CPDRoomJoinEntryUnknownDeepLink.entrance.
            val joinEntrance = EJoinEntrance.fromValue(source?.toIntOrNull() ?: EJoinEntrance.CPDRoomJoinEntryUnknownDeepLink.entrance)
            return RoomDeepLinkIntent(roomId, joinEntrance).apply { AppMethodBeat.o(43680) }
        }
        AppMethodBeat.o(43680)
        return null
    }
}
