package sg.bigo.cupid.featureroom.cupidroom.invitemic

/**
 * 邀请麦位确认弹窗 log tag
 */
internal const val TAG = "ApplyMicConfirmView"
