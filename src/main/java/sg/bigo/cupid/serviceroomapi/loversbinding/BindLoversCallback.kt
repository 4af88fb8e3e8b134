/*
 * Declares a listener for a lovers-binding result, reported as an integer code plus a string.
 */
package sg.bigo.cupid.serviceroomapi.loversbinding

interface BindLoversCallback {
    fun onResult(resCode: Int, resultStr: String)
}
