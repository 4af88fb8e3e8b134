package sg.bigo.cupid.servicematchmakerfollowapi

/**
 * One page of a follow (or fans) list and the timestamp to pull the next one from.
 */
data class MatchmakerFollowInfo(val uidList: List<Long>, val timestamp: Long)
