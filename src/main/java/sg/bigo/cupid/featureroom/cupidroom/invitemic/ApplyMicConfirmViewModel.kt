/*
 * Dismisses the mic invite confirm dialog once an invite succeeds. The view model subscribes
 * itself to EventCenter and receives invite results as an IInviteTargetConnectChange listener. For
 * a successful result in one of three invite modes, it posts true to mDismissDialog for whoever
 * observes it.
 */
package sg.bigo.cupid.featureroom.cupidroom.invitemic

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.micinvite.IInviteTargetConnectChange

/**
 * 邀请麦位确认弹窗 ViewModel
 */
class ApplyMicConfirmViewModel : BaseViewModel(), IInviteTargetConnectChange {
    // dismiss 弹窗消息
    val mDismissDialog = SafeLiveData<Boolean>()

    override fun onCreate() {
        AppMethodBeat.i(38598)
        // The subscription lasts from onCreate until onDestroy, and results are delivered to this
        // object only while it is subscribed.
        EventCenter.subscribe(this)
        AppMethodBeat.o(38598)
    }

    override fun onDestroy() {
        AppMethodBeat.i(38599)
        super.onDestroy()
        EventCenter.unSubscribe(this)
        AppMethodBeat.o(38599)
    }

    override fun onInviteDisConnect(uid: Long) {
    }

    // 回调：邀请结果
    override fun onInviteResult(success: Boolean, sessId: Int, inviteMode: EMicInviteMode) {
        AppMethodBeat.i(38600);
        // sessId is not checked, so a matching success from any session dismisses the dialog. A
        // failed result, or any other mode, leaves it open. For example, success with
        // MIC_NORMAL_INVITE_FREE dismisses it.
        if (success && (inviteMode == EMicInviteMode.MIC_MEMBERSLIST_INVITE
            || inviteMode == EMicInviteMode.MIC_FIRSTTIME_APPLYMIC_INVITE
            || inviteMode == EMicInviteMode.MIC_NORMAL_INVITE_FREE)) {
            mDismissDialog.value = true
        }
        AppMethodBeat.o(38600);
    }
}
