package sg.bigo.cupid.serviceroomapi.matchgame

/** The server's answer to a score given: its code (0 on success, -1 without an answer) and the link session. */
data class UpdateMatchScoreResult(val resCode: Int, val linkdSessionId: Long)
