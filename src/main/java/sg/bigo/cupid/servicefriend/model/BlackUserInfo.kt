package sg.bigo.cupid.servicefriend.model

/** A user on the black list as the list shows them. */
class BlackUserInfo {
    var uid: Long = 0
    var name: String = ""
    var signature: String = ""
    var avatar: String = ""
    var sex: Int = 0
    var age: Int = 0

    override fun toString(): String = "BlackUserInfo(uid=$uid, name=$name)"
}
