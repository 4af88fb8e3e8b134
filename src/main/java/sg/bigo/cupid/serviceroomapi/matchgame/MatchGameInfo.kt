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
)
