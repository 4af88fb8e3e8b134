package sg.bigo.cupid.serviceroom.micopt.base

/** Why a mic link is stopped, as [sg.bigo.cupid.serviceroom.micopt.miclink.MicLinkStop] sends it. */
enum class EMicLinkStopReason(val reason: Byte) {
    /** The user left the mic. */
    RESEAON_USER_STOPLINK(1),
    /** The room's owner took the user off the mic. */
    RESEAON_OWNER_KICKLINK(2)
}
