package sg.bigo.cupid.serviceroomapi.matchgame

/** One blast of one pairing: the users on seats 1 and 2, their seats and the blast. */
data class MatchGameId(
    val uid1: Long,
    val uid2: Long,
    val micIndex1: Short,
    val micIndex2: Short,
    val type: AnimType
)
