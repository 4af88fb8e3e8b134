package sg.bigo.cupid.serviceroomapi.contributionrank

/** The roses a mic user got in the room, and the uids of the three who gave most. */
data class RoomUserRankInfo(val roseNum: Long, val top3User: List<Long>)
