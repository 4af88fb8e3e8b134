/*
 * Observer for friend-request changes; its hook takes no arguments, so it carries no details of
 * the change.
 */
package sg.bigo.cupid.servicefriend

interface FriendReqChangeObserver {

    /**
     * 好友请求有变动
     */
    fun onReqChange()
}
