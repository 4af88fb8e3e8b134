/*
 * When an invite flow is cut short, stops the owning connector, then decides whether the invitor
 * sees a toast built from the session's result code and invite mode. Two timeout cases return
 * quietly before reaching the toast.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor

import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.micinvite.base.IInvitorConnect
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.invitorToast
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode
import sg.bigo.log.Log

/**
 * 打断链接执行逻辑
 */
class InvitorInterruptor(
    private val job: IInvitorConnect
) : Interceptor.Interruptor<MicInvitorSession> {

    companion object {
        private val TAG = buildLogTag("InvitorInterruptor")
    }

    override fun onInterrupt(lastProcess: MicInvitorSession) {
        // Stopping comes first, so the connector is shut down even when one of the quiet returns
        // below is taken.
        job.stopConnect()

        if (lastProcess.resCode == EMicLinkResCode.MicLinkTimeout && lastProcess.state == EMicInvitorState.ON_RECEIVE_INVITE_CONFIRM_ACK) {
            Log.i(TAG, "wait for target to operation, but time out, do not toast.")
            return
        }

        if (lastProcess.inviteMode == EMicInviteMode.MIC_NORMAL_INVITE_FREE && lastProcess.resCode == EMicLinkResCode.MicLinkTimeout && lastProcess.state == EMicInvitorState.START_INVITE) {
            Log.i(TAG, "free invite, but invite req time out, do not toast.")
            return
        }

        // The toast is shown only while still in the room, so a user who has already left gets no
        // message.
        if (roomSession.isInRoom()) {
            lastProcess.resCode.invitorToast(lastProcess.inviteMode)
        }
    }
}
