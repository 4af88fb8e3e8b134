package sg.bigo.cupid.serviceroom.roomstat

/**
 * 进房结果上报
 */
interface IJoinRoomStateReporter
