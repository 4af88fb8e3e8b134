/*
 * Defines which invitor states may follow which in the mic-invite flow, and holds the current
 * invitor state. The transition table is registered once, at construction, and invitorState starts
 * at END until a flow changes it.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor

import sg.bigo.cupid.serviceroom.base.InviteStateTransition
import sg.bigo.cupid.serviceroom.base.StateMachine
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.micinvite.invitor.EMicInvitorState.*
import sg.bigo.log.Log

/**
 * 发起邀请流程的状态机
 */
class MicInvitorStateMachine {
    /**
     * The main path runs START, START_INVITE, ON_RECEIVE_INVITE_ACK, START_INVITE_CONFIRM,
     * ON_RECEIVE_INVITE_CONFIRM_ACK, ON_RECEIVE_INVITE_RES and START_INVITE_RES_ACK to END.
     */
    private val invitorStateEvent = StateMachine<EMicInvitorState>().apply {
        registEvent(arrayListOf<InviteStateTransition<EMicInvitorState>>().apply {
            add(InviteStateTransition(START, START_INVITE))
            add(InviteStateTransition(START_INVITE, ON_RECEIVE_INVITE_ACK))
            add(InviteStateTransition(ON_RECEIVE_INVITE_ACK, START_INVITE_CONFIRM))
            add(InviteStateTransition(START_INVITE_CONFIRM, ON_RECEIVE_INVITE_CONFIRM_ACK))
            add(InviteStateTransition(ON_RECEIVE_INVITE_CONFIRM_ACK, ON_RECEIVE_INVITE_RES))
            add(InviteStateTransition(ON_RECEIVE_INVITE_RES, START_INVITE_RES_ACK))
            add(InviteStateTransition(START_INVITE_RES_ACK, END))

            // Every state may go straight to END, and END to END lets a repeated end be accepted.
            add(InviteStateTransition(START, END))
            add(InviteStateTransition(START_INVITE, END))
            add(InviteStateTransition(ON_RECEIVE_INVITE_ACK, END))
            add(InviteStateTransition(START_INVITE_CONFIRM, END))
            add(InviteStateTransition(ON_RECEIVE_INVITE_CONFIRM_ACK, END))
            add(InviteStateTransition(ON_RECEIVE_INVITE_RES, END))
            add(InviteStateTransition(START_INVITE_RES_ACK, END))
            add(InviteStateTransition(END, END))


            // A second entry goes START, APPLY_MIC_ACK, START_INVITE, and then joins the main
            // path.
            add(InviteStateTransition(START, APPLY_MIC_ACK))
            add(InviteStateTransition(APPLY_MIC_ACK, START_INVITE))


            // Lets the result arrive while still in START_INVITE_CONFIRM, skipping
            // ON_RECEIVE_INVITE_CONFIRM_ACK.
            add(InviteStateTransition(START_INVITE_CONFIRM,ON_RECEIVE_INVITE_RES))
        })

    }

    var invitorState: EMicInvitorState = END

    /**
     * Logs the old and new state, then overwrites the field; this method does not consult the
     * table.
     */
    fun changeInvitorState(invitorState: EMicInvitorState) {
        Log.i(TAG, "changeInvitorState from: ${this.invitorState}, to: $invitorState")
        this.invitorState = invitorState
    }

    companion object {
        private val TAG = buildLogTag("MicInvitorStateMachine")
    }

}
