package sg.bigo.cupid.servicematchmakerfollowapi

/**
 * The follow badge: whether there is something new, and how many I follow and follow me.
 */
data class MatchmakerFollowStatus(val hasRedDot: Boolean, val followNum: Int, val followMeNum: Int)
