/*
 * Declares a listener with two outcomes: success carrying a Long lover uid, or failure without
 * details.
 */
package sg.bigo.cupid.serviceroomapi.loversbinding

interface UserLoversCallback {

    fun onSuccess(loverUid : Long)

    fun onFail()
}
