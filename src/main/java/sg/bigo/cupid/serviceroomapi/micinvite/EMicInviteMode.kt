/*
 * Gives each way of starting a mic invite its int on the wire, and turns a received int back into
 * its mode.
 */
package sg.bigo.cupid.serviceroomapi.micinvite

/**
 * How a mic invite was started, an int on the wire.
 */
enum class EMicInviteMode(val inviteMode: Int) {
    UNKNOW(-1),
    MIC_NORMAL_INVITE(0),
    MIC_MEMBERSLIST_INVITE(1),
    MIC_FIRSTTIME_APPLYMIC_INVITE(2),
    MIC_SCERET_INVITE(3),
    MIC_NORMAL_INVITE_FREE(4),
    MIC_VOICE_ROOM_INVITE(5),
    MIC_VOICE_ROOM_OWNER_HUG_MIC(6),
    MIC_VOICE_ROOM_USER_UP_MIC(7),
    MIC_NORMAL_INVITE_CHARGE(8),
    MIC_NORMAL_INVITE_VIP_FREE(9),
    MIC_NORMAL_INVITE_LOVER_LINK(10),
    MIC_AD_ACCEPT_INVITE(11),
    SECRET_AD_ACCEPT_INVITE(12),
    MIC_PAY_RECORDER(13),
    MIC_RECEIVE_INVITE(14),
    VOICE_ROOM_APPLY(15);

    companion object {
        /**
         * Takes the first mode whose inviteMode equals the value. Any int not listed falls back to
         * UNKNOW, so 5 gives MIC_VOICE_ROOM_INVITE and 16 gives UNKNOW.
         */
        @JvmStatic
        fun fromValue(value: Int): EMicInviteMode = values().firstOrNull { it.inviteMode == value } ?: UNKNOW
    }
}
