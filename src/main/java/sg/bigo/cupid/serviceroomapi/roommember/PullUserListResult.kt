package sg.bigo.cupid.serviceroomapi.roommember

/** One page of the room's members: the users (null without an answer), their total, whether it is the last page, and where the next starts. */
data class PullUserListResult(val users: List<PullUserInfo>?, val total: Int, val isEnd: Boolean, val cursor: Long)
