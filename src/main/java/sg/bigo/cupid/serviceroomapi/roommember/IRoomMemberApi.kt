package sg.bigo.cupid.serviceroomapi.roommember

/** The members of the current room, page by page, and the newest few. */
interface IRoomMemberApi {
    suspend fun sendGetRoomUserList(enterTimestamp: Long, pageSize: Int, lastUserId: Long): List<PullUserInfo>?

    suspend fun sendGetRoomUserListNoCache(enterTimestamp: Long, pageSize: Int, lastUserId: Long, sex: Int): PullUserListResult?

    suspend fun sendGetRoomUserList(enterTimestamp: Long, pageSize: Int, lastUserId: Long, contribution: Int, lastUserSortFactor: String?): PullUserListResult?

    /** Waits for the next list of the newest members (at most four). */
    suspend fun sendGetRoomUserNewest(): List<PullUserInfo>?
}
