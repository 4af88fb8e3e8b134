package sg.bigo.cupid.servicefriend

/**
 * Told when a friend request (one carrying a gift token) has reached the server.
 */
interface IFriendAddReqCallback {
    fun onSuccess()
}
