/*
 * Callback that receives the Boolean outcome of a friend-list check through its single method.
 */
package sg.bigo.cupid.servicefriend

interface FriendListCheckCallback {

    fun onResult(result: Boolean)
}
