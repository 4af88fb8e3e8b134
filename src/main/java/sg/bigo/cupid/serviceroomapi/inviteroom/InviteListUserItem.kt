package sg.bigo.cupid.serviceroomapi.inviteroom

/** One user of an invite list, and whether the matchmaker has invited them since the lists last changed. */
data class InviteListUserItem(val uid: Long, var invited: Boolean)
