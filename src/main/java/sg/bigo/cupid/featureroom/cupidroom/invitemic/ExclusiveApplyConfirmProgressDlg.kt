/*
 * Closes a progress dialog when the secret-mode invite result for one session arrives. The object
 * subscribes to EventCenter as soon as it is constructed, and callers assign sessId and
 * progressDialog afterwards. On a matching result it dismisses and clears the dialog, then posts
 * its own unsubscription to run later.
 */
package sg.bigo.cupid.featureroom.cupidroom.invitemic

import com.tencent.matrix.trace.core.AppMethodBeat
import material.core.MaterialDialog
import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.featureroom.base.getRoomUILogTAG
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.micinvite.IInviteTargetConnectChange
import sg.bigo.log.Log

class ExclusiveApplyConfirmProgressDlg: IInviteTargetConnectChange {
    /**
     * This defaults to 0, and a result only matches once it holds the session id being waited on.
     */
    var sessId: Int = 0
    var progressDialog: MaterialDialog? = null
    companion object {
        private val tag = getRoomUILogTAG("ExclusiveApplyConfirmProgressDlg")
    }
    /**
     * The subscription stays active until a result matching both the mode and sessId arrives.
     */
    init {
        AppMethodBeat.i(38630);
        EventCenter.subscribe(this)
        AppMethodBeat.o(38630);
    }

    override fun onInviteDisConnect(uid: Long) {
    }

    override fun onInviteResult(success: Boolean, sessId: Int, inviteMode: EMicInviteMode) {
        AppMethodBeat.i(38629);
        Log.i(tag, "onInviteResult success: $success, sessId: $sessId")
        // For example, a MIC_SCERET_INVITE result for session 7 closes the dialog only when
        // this.sessId is 7. success is not checked, so a failed result also closes it.
        if(inviteMode == EMicInviteMode.MIC_SCERET_INVITE && sessId == this.sessId) {
            progressDialog?.dismiss()
            progressDialog = null
            // 回调中不能直接取消订阅，延后执行
            ThreadUtils2.post(Runnable {
                AppMethodBeat.i(38628);
                EventCenter.unSubscribe(this@ExclusiveApplyConfirmProgressDlg)
                AppMethodBeat.o(38628);
            })
        }
        AppMethodBeat.o(38629);
    }
}
