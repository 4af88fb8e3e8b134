package sg.bigo.cupid.servicematchmakerfollowapi

/**
 * Every method is a suspend function, so callers must run inside a coroutine. The follow and fans
 * lists both return MatchmakerFollowInfo and take a pull timestamp.
 */
interface IMatchmakerFollowService {
    /**
     * Gets the matchmaker follow status.
     * @param isFindRedDot whether to look for the red dot
     **/
    suspend fun getBadgeStatus(isFindRedDot: Boolean): MatchmakerFollowStatus

    /**
     * Pulls the matchmaker follow list.
     * @param ts Pull timestamp
     * @param isDeleteRedDot whether to delete the red dot
     */
    suspend fun getFollowList(ts:Long, isDeleteRedDot:Boolean):MatchmakerFollowInfo;
    /**
     * Pulls the fans list.
     *
     * @param ts Pull timestamp
     * @param isDeleteRedDot whether to delete the red dot
     */
    suspend fun getFollowMeList(ts:Long, isDeleteRedDot:Boolean):MatchmakerFollowInfo;

    /**
     * @param doFocus follow or cancel the subscription
     */
    suspend fun switchFollowStatus(uid: Long, doFocus: Boolean): Boolean;//订阅or取消

    /**
     * Checks the follow relation with each uid.
     * @param uids uid list
     */
    suspend fun checkFollowRelation(uids:List<Long>):Map<Long,EFollowRelation>;//查询是否两方都订阅

    /**
     * Filters a matchmaker broadcast push.
     * @param ownerUid id of the host party
     */
    suspend fun filterFollowMatchmakerBroadcastPush(ownerUid: String): Boolean
}
