package sg.bigo.cupid.serviceroomapi.inviteroom

/**
 * One of the matchmaker's invite lists as fetched so far: its users in order, each user's mic
 * status (uid to the byte the server sends), and whether the last page has come.
 */
data class InviteListUserInfo(
    val items: MutableList<InviteListUserItem>?,
    val statusMap: MutableMap<Long, Byte>,
    val finished: Boolean
)
