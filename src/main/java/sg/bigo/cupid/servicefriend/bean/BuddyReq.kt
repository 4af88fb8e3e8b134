package sg.bigo.cupid.servicefriend.bean

/**
 * A friend request with the peer's profile: its type and status (FriendRequestFlags.Status) and its
 * time in seconds.
 */
class BuddyReq {
    var uid: Long = 0
    var name: String = ""
    var age: Int = 0
    var avatar: String = ""
    var sex: Short = 0
    var signature: String = ""
    var type: Int = 0
    var status: Int = 0
    var time: Long = 0

    override fun toString(): String = "BuddyReq(uid=$uid, name=$name, type=$type, status=$status, time=$time)"
}
