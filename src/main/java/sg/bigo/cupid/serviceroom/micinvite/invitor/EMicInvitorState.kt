package sg.bigo.cupid.serviceroom.micinvite.invitor

/** Steps of the inviter's side of a mic invite (see MicInvitorStateMachine). */
enum class EMicInvitorState {
    START,
    APPLY_MIC_ACK,
    START_INVITE,
    ON_RECEIVE_INVITE_ACK,
    START_INVITE_CONFIRM,
    ON_RECEIVE_INVITE_CONFIRM_ACK,
    ON_RECEIVE_INVITE_RES,
    START_INVITE_RES_ACK,
    ON_RECEIVE_SECOND_INVITE_RES,
    START_SECOND_INVITE_RES_ACK,
    END
}
