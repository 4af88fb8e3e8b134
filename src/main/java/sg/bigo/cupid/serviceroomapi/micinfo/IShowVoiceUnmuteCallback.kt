/*
 * A single callback method receives only a Long fromUid and no other context.
 */
package sg.bigo.cupid.serviceroomapi.micinfo

/**
 * 当麦位被对方禁麦，尝试解禁时回调
 */
interface IShowVoiceUnmuteCallback {

    fun onShowVoiceUnmute(fromUid: Long)
}
