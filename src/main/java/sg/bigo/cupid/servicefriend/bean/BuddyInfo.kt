package sg.bigo.cupid.servicefriend.bean

/** A friend as the friend list shows them. */
class BuddyInfo {
    var uid: Long = 0
    var name: String = ""
    var age: Int = 0
    var avatar: String = ""
    var sex: Short = 0
    var signature: String = ""

    override fun toString(): String = "BuddyInfo(uid=$uid, name=$name, age=$age, sex=$sex)"
}
