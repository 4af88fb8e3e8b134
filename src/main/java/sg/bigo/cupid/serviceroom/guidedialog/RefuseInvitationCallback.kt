/*
 * Callback for a refuse-invitation request that ignores every response and only reports a timeout.
 */
package sg.bigo.cupid.serviceroom.guidedialog

import live.sg.bigo.svcapi.options.RequestCallback
import sg.bigo.cupid.serviceroom.guidedialog.proto.PCS_RefuseInvitationRes
import sg.bigo.log.Log

class RefuseInvitationCallback : RequestCallback<PCS_RefuseInvitationRes>() {

    override fun onResponse(response: PCS_RefuseInvitationRes?) {
        // 响应无需处理
    }

    override fun onTimeout() {
        // A timeout is logged as an error and nothing else happens.
        Log.e("RoomInviteGuideImpl", "refuseInvitation onTimeout.")
    }
}
