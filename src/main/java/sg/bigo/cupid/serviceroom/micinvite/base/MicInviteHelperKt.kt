/*
 * Decides whether a mic-link invite may go ahead and turns each outcome into a toast.
 * getInviteTargetResCode runs its checks in a fixed order and returns the first failing
 * EMicLinkResCode, or MicLinkSuccessc. inviteOpsToResCode maps a reply operation onto the same
 * result codes. invitorToast and inviteTargetToast each take a result code and pick the toast text
 * by code and invite mode, and each has its own table. Every function calls AppMethodBeat.i on
 * entry and AppMethodBeat.o with the same id before every return, so the tracing calls stay
 * paired.
 */
package sg.bigo.cupid.serviceroom.micinvite.base

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.serviceroom.R
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteOp
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode

/**
 * The first failing check wins, in this order: unsupported mode, room id mismatch, not in a room,
 * then an error code taken from inviteAttr. For example, MIC_SCERET_INVITE while in no room passes
 * both room checks, and with no "invite_voice_err" key it returns MicLinkSuccessc.
 */
fun getInviteTargetResCode(roomId: Long, inviteMode: EMicInviteMode, inviteAttr: Map<String, String>): EMicLinkResCode {
    AppMethodBeat.i(42359)
    // Only modes in this list are accepted. Any other mode returns MicLinkLinkerNotSupported
    // before room state is read.
    if (when (inviteMode) {
            EMicInviteMode.MIC_NORMAL_INVITE,
            EMicInviteMode.MIC_MEMBERSLIST_INVITE, EMicInviteMode.MIC_FIRSTTIME_APPLYMIC_INVITE,
            EMicInviteMode.MIC_SCERET_INVITE, EMicInviteMode.MIC_NORMAL_INVITE_FREE, EMicInviteMode.MIC_VOICE_ROOM_USER_UP_MIC, EMicInviteMode.MIC_VOICE_ROOM_OWNER_HUG_MIC, EMicInviteMode.MIC_VOICE_ROOM_INVITE -> true
            else -> false
        }.not()
    ) {
        // Every early return calls AppMethodBeat.o(42359) first. A new return path must do the
        // same or the trace pair stays open.
        AppMethodBeat.o(42359)
        return EMicLinkResCode.MicLinkLinkerNotSupported
    }
    //房间id不匹配
    run {
        // This check applies only while the session is in some room. Being in a room whose id
        // differs from roomId yields MicLinkLinkerAlreadyInRoom. Outside any room, the block is
        // skipped and the next check decides.
        if (roomSession.isInRoom()) {
            if ((if (roomId == roomEntity.roomId) true else false).not()) {
                AppMethodBeat.o(42359)
                return EMicLinkResCode.MicLinkLinkerAlreadyInRoom
            }
        }
    }
    //未进房间
    run {
        // Secret invites and voice-room user-up-mic are exempt from having to be in a room. Every
        // other accepted mode fails with MicLinkLinkerNotInRoomc when the session is not in a
        // room.
        if (inviteMode != EMicInviteMode.MIC_SCERET_INVITE && inviteMode != EMicInviteMode.MIC_VOICE_ROOM_USER_UP_MIC &&
            roomSession.isInRoom().not()
        ) {
            AppMethodBeat.o(42359)
            return EMicLinkResCode.MicLinkLinkerNotInRoomc
        }
    }
    try {
        // A value under "invite_voice_err" replaces success with fromValue of that number parsed
        // as a Byte. Input such as "abc" or "300" makes toByte throw NumberFormatException, which
        // is caught here so the function falls through to MicLinkSuccessc.
        inviteAttr["invite_voice_err"]?.let {
            val resCode = EMicLinkResCode.fromValue(it.toByte())
            AppMethodBeat.o(42359)
            return resCode
        }
    } catch (e: NumberFormatException) {
        e.printStackTrace()
    }
    AppMethodBeat.o(42359)
    return EMicLinkResCode.MicLinkSuccessc
}

fun EMicInviteOp.inviteOpsToResCode(): EMicLinkResCode {
    AppMethodBeat.i(42360)
    // This when is used as a value and has no else, so it must cover every EMicInviteOp; a new
    // operation needs a branch here. INVITE_NO_OPS has no matching outcome and maps to UNKNOW.
    val erm = when (this) {
        EMicInviteOp.INVITE_ACCEPT -> EMicLinkResCode.MicLinkSuccessc
        EMicInviteOp.INVITE_REJECT -> EMicLinkResCode.MicLinkLinkerRejectedc
        EMicInviteOp.INVITE_REJECT_TIMEOUT -> EMicLinkResCode.MicLinkTimeout
        EMicInviteOp.INVITE_REJECT_BY_BIND_PHONE -> EMicLinkResCode.MicLinkUserBindPhoneNumberTimeOut
        EMicInviteOp.INVITE_NO_OPS -> EMicLinkResCode.UNKNOW
    }
    AppMethodBeat.o(42360)
    return erm
}


/**
 * In user-up-mic mode this function shows nothing at all and returns before any code is examined.
 */
fun EMicLinkResCode.invitorToast(inviteMode: EMicInviteMode) {
    AppMethodBeat.i(42361)
    if (inviteMode == EMicInviteMode.MIC_VOICE_ROOM_USER_UP_MIC){
        AppMethodBeat.o(42361)
        return
    }
    // Codes without a branch fall to the else, which shows the generic failure text with this
    // code's resCode appended.
    when (this) {
        EMicLinkResCode.MicLinkSuccessc -> {
            ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_success))
        }
        EMicLinkResCode.MicLinkLinkerNotSupported -> {
            ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_fail_no_support))
        }
        // A rejection produces a toast only for secret invites; in every other mode it is silent.
        EMicLinkResCode.MicLinkLinkerRejectedc -> when (inviteMode) {
            EMicInviteMode.MIC_SCERET_INVITE -> ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_secret_invite_reject))
            else -> {
            }
        }
        EMicLinkResCode.MicLinkLinkerBasBanned -> {
            ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail_invite_target_be_banned))
        }
        // Members-list invites get their own not-in-room wording, and every other mode gets the
        // general one.
        EMicLinkResCode.MicLinkLinkerNotInRoomc -> {
            when (inviteMode) {
                EMicInviteMode.MIC_MEMBERSLIST_INVITE -> {
                    ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail_invite_not_in_room))
                }
                else -> ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail_not_in_room))
            }
        }
        // Already-in-room shows the same members-list string as the not-in-room case, and a secret
        // invite gets the in-another-room text.
        EMicLinkResCode.MicLinkLinkerAlreadyInRoom -> {
            when (inviteMode) {
                EMicInviteMode.MIC_MEMBERSLIST_INVITE -> {
                    ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail_invite_not_in_room))
                }
                EMicInviteMode.MIC_SCERET_INVITE -> {
                    ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail_invite_in_other_room))
                }
                else -> ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail_not_in_room))
            }
        }
        // Members-list, free normal invites and owner hug-mic get the invite-specific no-seat
        // text, and the remaining modes get the plain no-seat text.
        EMicLinkResCode.MicLinkLinkerMicNotEnough -> {
            when (inviteMode) {
                EMicInviteMode.MIC_MEMBERSLIST_INVITE, EMicInviteMode.MIC_NORMAL_INVITE_FREE, EMicInviteMode.MIC_VOICE_ROOM_OWNER_HUG_MIC -> ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail_invite_no_seat))
                else -> ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail_no_seat))
            }
        }
        EMicLinkResCode.MicLinkSignatureExpired -> {
            ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail_matchmaker_ban))
        }
        EMicLinkResCode.MicLinkInviteErrNoCoin -> {
            ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_no_enough_coin))
        }
        // This code shows no toast on this side; inviteTargetToast does show one for it.
        EMicLinkResCode.MiCLinkTargetNotBindPhoneNumberForPucking -> {
        }
        EMicLinkResCode.MicLinkTimeout -> ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_time_out))
        else -> ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail) + resCode)
    }
    AppMethodBeat.o(42361)
}

/**
 * User-up-mic mode has its own table and returns early, so the second when below runs only for the
 * other modes.
 */
fun EMicLinkResCode.inviteTargetToast(inviteMode: EMicInviteMode) {
    AppMethodBeat.i(42362)
    if (inviteMode == EMicInviteMode.MIC_VOICE_ROOM_USER_UP_MIC){
        when (this) {
            EMicLinkResCode.MicLinkSuccessc -> {
                ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_success))
            }
            EMicLinkResCode.MicLinkLinkerVoiceRoomTooMuchLinker -> {
                ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_too_much_linker))
            }
            EMicLinkResCode.MicLinkLinkerVoiceRoomLock -> {
                ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_lock))
            }
            EMicLinkResCode.MicLinkLinkerVoiceRoomTargetMicOccupiedApply -> {
                ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_target_mic_occupied_apply))
            }
            EMicLinkResCode.MicLinkLinkerTargetBeBanned -> {
                ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail_be_banned))
            }
            EMicLinkResCode.MicLinkTimeout -> ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_time_out))
            EMicLinkResCode.MicLinkLinkerVoiceRoomAlreadyInSeat -> {
                ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail_voice_room_already_in_seat))
            }
            // Already-in-PK shows no toast in user-up-mic mode, while unlisted codes fall to the
            // generic text with resCode appended.
            EMicLinkResCode.MicLinkLinkerPkRoomAlreadyInPk -> {
            }
            else -> {
                ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail) + resCode)
            }
        }
        AppMethodBeat.o(42362)
        return
    }
    // For the remaining modes, the in-call, not-again-invite, invite-banned, order-by-admin,
    // IP-black and signature-expired codes all produce no toast.
    when (this) {
        EMicLinkResCode.MicLinkSuccessc -> {
            ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_success))
        }
        EMicLinkResCode.MiCLinkOriginInviteTargetInCall -> {

        }
        EMicLinkResCode.MicLinkLinkerNotAgainInvite -> {

        }
        // A global ban has specific wording only for secret invites; other modes show the generic
        // failure text with resCode appended.
        EMicLinkResCode.MicLinkLinkerGlobalBanned -> when (inviteMode) {
            EMicInviteMode.MIC_SCERET_INVITE -> {
                ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail_invite_no_mic_req))
            }
            else -> {
                ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail) + resCode)
            }
        }
        EMicLinkResCode.MicLinkLinkerInviteBeaned -> {

        }
        EMicLinkResCode.MicLinkLinkerBasBanned -> {
            ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail_be_banned))
        }
        EMicLinkResCode.MicLinkLinkerOrderByAdmin -> {

        }
        EMicLinkResCode.MicLinkLinkerIPBlack, EMicLinkResCode.MicLinkSignatureExpired -> {

        }
        // Secret invites use secret-room no-seat wording, and every other mode uses the plain
        // no-seat text.
        EMicLinkResCode.MicLinkLinkerMicNotEnough -> {
            when (inviteMode) {
                EMicInviteMode.MIC_SCERET_INVITE -> {
                    ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail_secret_room_no_seat))
                }
                else -> {
                    ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail_no_seat))
                }
            }
        }
        EMicLinkResCode.MiCLinkTargetNotBindPhoneNumberForPucking -> {
            ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_audience_no_enough_coin))
        }
        EMicLinkResCode.MiCLinkTargetNotWithdrawAutonomyForPucking -> {
            ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_fail_secret_room_no_seat))
        }
        EMicLinkResCode.MicLinkTimeout -> {
            ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_time_out))
        }
        else -> {
            ToastUtils.show(AppContext.getApplicationContext().getString(R.string.room_svc_mic_fail) + resCode)
        }
    }
    // This is the only trace exit for modes other than user-up-mic; that mode exits through its
    // own early return above.
    AppMethodBeat.o(42362)
}
