package sg.bigo.cupid.serviceroomapi

/** Why the room was left; reported as the logout reason of the room statistics. */
enum class ELeaveRoomReason(val reason: Int) {
    CPDRoomLogoutReasonNormal(0),
    CPDRoomLogoutReasonKickedOut(1),
    CPDRoomLogoutReasonMediaError(2),
    CPDRoomLogoutReasonMediaRegetError(3),
    CPDRoomLogoutReasonBussinessLoginFailed(4),
    CPDRoomLogoutReasonJoinMediaChannelFailed(5),
    CPDRoomLogoutReasonUnknownJoinRoomError(6),
    CPDRoomLogoutReasonSetSecretTypeFailed(7),
    CPDRoomLogoutReasonSecretRoomTypeChange(8),
    CPDRoomLogoutReasonSecretRoomJoinMicError(9),
    CPDRoomLogoutReasonSecretCannotCheckInRoomState(10)
}
