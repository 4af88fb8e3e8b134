/*
 * Speaker-change notification; the Long list is nullable, so implementers must handle null.
 */
package sg.bigo.cupid.serviceroomapi.micinfo

interface ISpeakerChangeCallback {

    fun onSpeakerChange(mediaUidList: List<Long>?)
}
