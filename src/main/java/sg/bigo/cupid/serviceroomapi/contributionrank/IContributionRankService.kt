package sg.bigo.cupid.serviceroomapi.contributionrank

/**
 * The roses the current room's users got: the mic users' totals with their three top givers
 * (kept as last told), and one user's givers page by page.
 */
interface IContributionRankService {

    /** A page of the givers to the user in the current room (null on failure or once the room has changed). */
    suspend fun getRoomUserContriRankInfo(uid: Long, limit: Int, offset: Int): MicUserRankInfo?

    /** The mic users' roses and top givers as last told, by uid (null before any). */
    fun getMicUserContriDataCache(): Map<Long, RoomUserRankInfo>?
}
