/*
 * Declares one parameterless event, onShowFirstApplyMic, with no data passed along.
 */
package sg.bigo.cupid.serviceroomapi.micopt

interface IFirstApplyMicCallBack {
    fun onShowFirstApplyMic()
}
