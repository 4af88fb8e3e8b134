/*
 * Sorts EJoinRoomErrorCode values into two groups. The eight codes listed give true. Every other
 * value falls through to else and gives false.
 */
package sg.bigo.cupid.serviceroom.roomstat

import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode

/** The client's own join failures (RoomStatJoinErrorMap's codes); the server's answers are results, not errors. */
fun EJoinRoomErrorCode.isJoinRoomError(): Boolean = when (this) {
    // A code that is not listed here is not counted as an error, so any new local code must be
    // added to this branch.
    EJoinRoomErrorCode.CPDJoinRoomLocalErrorArgumentInvalid,
    EJoinRoomErrorCode.CPDJoinRoomLocalErrorRoomMismatch,
    EJoinRoomErrorCode.CPDJoinRoomLocalErrorGotMediaUid,
    EJoinRoomErrorCode.CPDJoinRoomLocalErrorBusinessTimeOut,
    EJoinRoomErrorCode.CPDJoinRoomLocalErrorBusinessRequest,
    EJoinRoomErrorCode.CPDJoinRoomLocalErrorBusinessResponse,
    EJoinRoomErrorCode.CPDJoinRoomLocalErrorJoinMedia,
    EJoinRoomErrorCode.CPDJoinRoomLocalErrorSetSecretType -> true
    else -> false
}
