/*
 * Link result that joins a room when started, using the room id and join entrance chosen by
 * RoomPageHandler.
 */
package sg.bigo.cupid.deeplink.handler

import android.app.Activity
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.deeplink.IDeepLinkIntent
import sg.bigo.cupid.serviceroomapi.RoomRouter
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance

class RoomDeepLinkIntent(private val roomId: Long, private val joinEntrance: EJoinEntrance) : IDeepLinkIntent {

    init {
        AppMethodBeat.i(43678)
        AppMethodBeat.o(43678)
    }

    /**
     * Does nothing if activity is null. Otherwise it passes an empty string and null for the other
     * joinRoom arguments.
     */
    override fun startLink(activity: Activity?) {
        AppMethodBeat.i(43677)
        if (activity != null) {
            RoomRouter.joinRoom(activity, "", roomId, null, joinEntrance)
        }
        AppMethodBeat.o(43677)
    }
}
