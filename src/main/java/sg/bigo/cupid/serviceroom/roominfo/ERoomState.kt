package sg.bigo.cupid.serviceroom.roominfo

/** Steps of joining a room (see JoinRoomStateMachine). */
enum class ERoomState {
    End,
    Start,
    MediaUidReady,
    LoginedRoom,
    JoinChannelSuccess,
    InRoom
}
