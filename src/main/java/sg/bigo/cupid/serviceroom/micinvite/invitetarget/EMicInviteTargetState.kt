package sg.bigo.cupid.serviceroom.micinvite.invitetarget

/** Steps of the invited user's side of a mic invite (see InviteTargetStateMachine). */
enum class EMicInviteTargetState {
    START,
    APPLY_MIC,
    ON_RECEIVE_INVITE,
    START_INVITE_ACK,
    ON_RECEIVE_INVITE_COMFIRM,
    START_INVITE_COMFIRM_ACK,
    START_INVITE_RES,
    START_SECRET_SECOND_INVITE_RES,
    START_SECRET_JOIN_ROOM,
    ON_RECEIVE_INVITE_RES_ACK,
    END
}
