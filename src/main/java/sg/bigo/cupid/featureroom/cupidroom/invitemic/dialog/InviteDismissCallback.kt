/*
 * Lets the content of an invite-to-mic dialog ask the dialog to close.
 */
package sg.bigo.cupid.featureroom.cupidroom.invitemic.dialog

/**
 * 邀请上麦弹窗关闭的回调
 */
interface InviteDismissCallback {
    fun onInviteDismiss()
}
