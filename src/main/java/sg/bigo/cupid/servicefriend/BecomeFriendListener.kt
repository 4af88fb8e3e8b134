/*
 * Friend notification callback: a fun interface, so a Kotlin lambda taking the friend's uid can
 * stand in for it.
 */
package sg.bigo.cupid.servicefriend

fun interface BecomeFriendListener {
    /**
     * 已经是好友的通知
     */
    fun onBecomeFriend(uid: Long)

    companion object
}
