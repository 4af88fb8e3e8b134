/*
 * Declares a listener for an unbinding result, reported as an integer code plus a string.
 */
package sg.bigo.cupid.serviceroomapi.loversbinding

interface UnbindLoversCallback {
    fun onResult(resultCode: Int, resultStr: String)
}
