package sg.bigo.cupid.serviceroomapi.contributionrank

/** One giver: who, at which place, and how many roses given. */
data class ContriRankingInfo(val uid: Long, val rank: Int, val contribution: Long)
