/*
 * Declares one parameterless event, onShowCharge, with no data passed along.
 */
package sg.bigo.cupid.serviceroomapi.micopt

interface IShowChargeCallBack {
    fun onShowCharge()
}
