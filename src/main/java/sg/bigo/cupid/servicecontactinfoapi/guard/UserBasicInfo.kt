package sg.bigo.cupid.servicecontactinfoapi.guard

/**
 * The few things a room banner shows of a user: who, under which name, with which avatar.
 */
class UserBasicInfo {
    var uid: Long = 0
    var name: String = ""
    var avatar: String = ""

    override fun toString(): String = "UserBasicInfo(uid=$uid, name='$name', avatar='$avatar')"
}
