/*
 * Callback that receives the Boolean outcome of a friend-request check through its single method.
 */
package sg.bigo.cupid.servicefriend

interface FriendReqCheckCallback {

    fun onResult(result: Boolean)
}
