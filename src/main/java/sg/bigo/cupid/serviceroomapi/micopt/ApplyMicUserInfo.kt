package sg.bigo.cupid.serviceroomapi.micopt

/** A user waiting for a mic of the room, as the applicant list shows them. */
data class ApplyMicUserInfo(
    val uid: Long,
    val nickName: String,
    val avatarUrl: String,
    val sex: Int,
    val age: Int,
    val location: String,
    val sendRose: Boolean,
    val isFirstMic: Boolean
)
