/*
 * Declares a listener told to show a forbid hint, with a reminder time in seconds.
 */
package sg.bigo.cupid.serviceroomapi.forbidhint

interface ForbidHintShowCallback {
    fun onForbidHintShowNotify(remindTimeSeconds: Int)
}
