/*
 * Holds a file-private log tag string for the voice mic-seat view model.
 */
package sg.bigo.cupid.featureroom.voicemicseat

private const val TAG = "VoiceMicSeatAreaViewModel"
