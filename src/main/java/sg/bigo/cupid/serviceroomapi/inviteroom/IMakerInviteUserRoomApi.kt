package sg.bigo.cupid.serviceroomapi.inviteroom

/**
 * The matchmaker's invitations into the room: the users online, those who were ever on a mic and
 * the matchmaker's buddies, by gender (1 male, 2 female) and page (from 1); and inviting a batch.
 */
interface IMakerInviteUserRoomApi {
    suspend fun getInviteOnlineList(roomId: Long, inviteGender: Byte, pageIndex: Byte): InviteListUserInfo?

    suspend fun getInviteEverOnMicList(roomId: Long, inviteGender: Byte, pageIndex: Byte): InviteListUserInfo?

    suspend fun getInviteSocialList(roomId: Long, inviteGender: Byte, pageIndex: Byte): InviteListUserInfo?

    suspend fun matchMakerBatchInviteUser(gender: Int, uidList: List<Long>, roomId: Long): Boolean
}
