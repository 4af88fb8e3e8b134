/*
 * Declares the suspendable and plain steps that a join-room process provides: reconnecting,
 * business and media login, media uid lookup, room secret changes, and channel handling.
 */
package sg.bigo.cupid.serviceroom.roomoperate

interface IJoinRoomProcess {
    suspend fun doReconnect(): Boolean
    fun doCreateRTMChannel()
    suspend fun getMicMediaUids(): Set<Long>
    fun leaveChannel(roomId: Long, channelId: String)
    suspend fun doBizLogin(roomId: Long): Boolean
    suspend fun doMediaLogin(): Boolean
    suspend fun changeRoomSecret(appendWriteList: Set<Long>): Boolean
    suspend fun doRequestMediaUid(): Boolean
    fun preConnectMediaLbs()
}
