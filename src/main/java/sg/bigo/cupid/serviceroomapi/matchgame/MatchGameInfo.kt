package sg.bigo.cupid.serviceroomapi.matchgame

/** What a screen shows of the current match game. */
data class MatchGameInfo(
    val gameType: Int,
    val heartbeatSeconds: Int,
    val score1: Int,
    val score2: Int,
    val result1: Int,
    val result2: Int,
    val extra: Map<String, String>
) {
    /** The ratings given to the seat 1 (left) and the seat 2 (right). */
    val scoreLeft: Int get() = score1
    val scoreRight: Int get() = score2

    /** The heartbeat the two ratings make together. */
    val totalScore: Int get() = score1 + score2

    /** The heartbeat the matching step climbs to (the match's result) and the one the handing step climbs to. */
    val selfScore: Int get() = result1
    val otherScore: Int get() = result2

    /** The heartbeat the match succeeded with. */
    val matchResult: Int get() = result1
}
