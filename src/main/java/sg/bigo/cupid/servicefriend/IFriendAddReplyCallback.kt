package sg.bigo.cupid.servicefriend

/** Told whether the answer to a friend request reached the server. */
interface IFriendAddReplyCallback {
    fun onSuccess()

    fun onFailure()
}
