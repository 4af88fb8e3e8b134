package sg.bigo.cupid.serviceroomapi.matchgame

/** The match game of the two first mic seats in a normal room. */
interface IRoomMatchGame {
    fun getMatchGameInfo(): MatchGameInfo

    fun regHandSuccessPushHandler()

    fun unRegHandSuccessPushHandler()

    /** Whole seconds left of the heartbeat step (0 in any other step). */
    fun getHeartbeatRemainTime(): Int

    suspend fun updateMatchScore(score: Int): UpdateMatchScoreResult

    /** The seats' uids the first time the room's mic seats are known (a game needs seats 1 and 2 taken). */
    fun onFitstFetchMicInfo(micInfo: Map<Short, Long>)
}
