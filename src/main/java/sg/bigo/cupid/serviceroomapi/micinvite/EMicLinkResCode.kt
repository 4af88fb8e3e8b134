/*
 * Names each one-byte result code of the mic-link protocols and maps a received byte or int back
 * to its constant, with UNKNOW for any code not listed.
 */
package sg.bigo.cupid.serviceroomapi.micinvite

/**
 * Result code of the mic-link (invite, apply, stop) protocols, one byte on the wire.
 */
enum class EMicLinkResCode(val resCode: Byte) {
    UNKNOW(-1),
    MicLinkSuccessc(0),
    MicLinkLinkerNotSupported(1),
    MicLinkLinkerRejectedc(2),
    MicLinkLinkerNotInRoomc(3),
    MicLinkLinkerAlreadyInRoom(4),
    MicLinkLinkerBannedMic(5),
    MicLinkMicOccupation(6),
    MicLinkTooMuchLinker(7),
    MicLinkSeatLock(8),
    MicLinkAlreadyInMic(9),
    MicLinkMicErrc(10),
    MicLinkRoomErrc(11),
    MicLinkPermissionDeniedc(12),
    MicLinkTimeout(13),
    MicLinkNoEnoughCoins(14),
    MicLinkMatchMakerNoPermission(15),
    MicLinkLinkerLockMicSeatFailed(16),
    MicLinkSecretJoinRoomError(17),
    MicLinkDuplicateApplyError(18),
    MicLinkUserBindPhoneNumberTimeOut(19),
    MicLinkInviteErrNoCoin(20),
    MicLinkLinkerBasBanned(21),
    MicLinkLinkerGlobalBanned(22),
    MicLinkLinkerIPBlack(23),
    MicLinkLinkerInviteBeaned(24),
    MicLinkLinkerMicNotEnough(25),
    MicLinkLinkerNotAgainInvite(26),
    MicLinkLinkerOrderByAdmin(27),
    MicLinkLinkerPkRoomAlreadyInPk(28),
    MicLinkLinkerTargetBeBanned(29),
    MicLinkLinkerVoiceRoomAlreadyInSeat(30),
    MicLinkLinkerVoiceRoomLock(31),
    MicLinkLinkerVoiceRoomTargetMicOccupiedApply(32),
    MicLinkLinkerVoiceRoomTooMuchLinker(33),
    MicLinkSignatureExpired(34),
    MiCLinkOriginInviteTargetInCall(35),
    MiCLinkTargetNotBindPhoneNumberForPucking(36),
    MiCLinkTargetNotWithdrawAutonomyForPucking(37);

    companion object {
        /**
         * Scans the constants for the first whose resCode equals the byte. Both -1 and codes past
         * 37, such as 40, give UNKNOW.
         */
        @JvmStatic
        fun fromValue(code: Byte): EMicLinkResCode = values().firstOrNull { it.resCode == code } ?: UNKNOW

        /**
         * The int is narrowed with toByte, which keeps its low eight bits, then looked up as a
         * byte: 12 gives MicLinkPermissionDeniedc, while 255 becomes -1 and gives UNKNOW.
         */
        @JvmStatic
        fun fromValue(code: Int): EMicLinkResCode = fromValue(code.toByte())
    }
}
