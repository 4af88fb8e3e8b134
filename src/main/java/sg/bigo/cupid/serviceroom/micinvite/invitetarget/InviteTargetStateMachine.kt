/*
 * Holds the current state of an invite-target session and a table of allowed moves between states.
 * The normal path runs START, ON_RECEIVE_INVITE, START_INVITE_ACK, ON_RECEIVE_INVITE_COMFIRM,
 * START_INVITE_COMFIRM_ACK, START_INVITE_RES, ON_RECEIVE_INVITE_RES_ACK and then END. A path that
 * begins with an application inserts APPLY_MIC between START and ON_RECEIVE_INVITE. Callers are
 * meant to ask checkNextState before each move.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget

import sg.bigo.cupid.serviceroom.base.EventRegistry
import sg.bigo.cupid.serviceroom.base.InviteStateTransition
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.log.Log

class InviteTargetStateMachine {
    /**
     * Starts at END, and in the table END's only listed move is back to END.
     */
    var currentState = EMicInviteTargetState.END
    
    val inviteTargetStateEvent = EventRegistry<EMicInviteTargetState>().apply {
        this.registEvent(mutableListOf<InviteStateTransition<EMicInviteTargetState>>().apply {
            // 正常流程的状态转换
            add(InviteStateTransition(EMicInviteTargetState.START, EMicInviteTargetState.ON_RECEIVE_INVITE))
            add(InviteStateTransition(EMicInviteTargetState.ON_RECEIVE_INVITE, EMicInviteTargetState.START_INVITE_ACK))
            add(InviteStateTransition(EMicInviteTargetState.START_INVITE_ACK, EMicInviteTargetState.ON_RECEIVE_INVITE_COMFIRM))
            add(InviteStateTransition(EMicInviteTargetState.ON_RECEIVE_INVITE_COMFIRM, EMicInviteTargetState.START_INVITE_COMFIRM_ACK))
            add(InviteStateTransition(EMicInviteTargetState.START_INVITE_COMFIRM_ACK, EMicInviteTargetState.START_INVITE_RES))
            add(InviteStateTransition(EMicInviteTargetState.START_INVITE_RES, EMicInviteTargetState.ON_RECEIVE_INVITE_RES_ACK))
            add(InviteStateTransition(EMicInviteTargetState.ON_RECEIVE_INVITE_RES_ACK, EMicInviteTargetState.END))
            
            // 任何状态都可以转换为 END 状态
            add(InviteStateTransition(EMicInviteTargetState.START, EMicInviteTargetState.END))
            add(InviteStateTransition(EMicInviteTargetState.ON_RECEIVE_INVITE, EMicInviteTargetState.END))
            add(InviteStateTransition(EMicInviteTargetState.START_INVITE_ACK, EMicInviteTargetState.END))
            add(InviteStateTransition(EMicInviteTargetState.ON_RECEIVE_INVITE_COMFIRM, EMicInviteTargetState.END))
            add(InviteStateTransition(EMicInviteTargetState.START_INVITE_COMFIRM_ACK, EMicInviteTargetState.END))
            add(InviteStateTransition(EMicInviteTargetState.START_INVITE_RES, EMicInviteTargetState.END))
            add(InviteStateTransition(EMicInviteTargetState.ON_RECEIVE_INVITE_RES_ACK, EMicInviteTargetState.END))
            add(InviteStateTransition(EMicInviteTargetState.END, EMicInviteTargetState.END))
            
            // 申请邀请
            add(InviteStateTransition(EMicInviteTargetState.START, EMicInviteTargetState.APPLY_MIC))
            add(InviteStateTransition(EMicInviteTargetState.APPLY_MIC, EMicInviteTargetState.ON_RECEIVE_INVITE))
        })
    }
    
    /**
     * Sets the state without consulting the table and only logs the move, so an invalid move is
     * not blocked here.
     */
    fun changeInviteTargetState(inviteTargetState: EMicInviteTargetState) {
        Log.i(TAG, "changeInviteTargetState from: $currentState, to: $inviteTargetState")
        currentState = inviteTargetState
    }

    /** Whether the registered moves allow going from the current state to the given one. */
    fun checkNextState(next: EMicInviteTargetState): Boolean =
        inviteTargetStateEvent.findEvent(InviteStateTransition(currentState, next))

    companion object {
        private val TAG = buildLogTag("InviteTargetStateMachine")
    }
}
