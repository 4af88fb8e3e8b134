/*
 * Callback that receives the Boolean outcome of a blacklist check through its single method.
 */
package sg.bigo.cupid.servicefriend

interface BlackListCheckCallback {

    fun onResult(result: Boolean)
}
