package sg.bigo.cupid.serviceroomapi.contributionrank

/** A page of the givers to a user, best first, and the roses the user got in all. */
data class MicUserRankInfo(val rankingList: List<ContriRankingInfo>, val roseNum: Long)
