/*
 * Tracks where a room join stands and keeps a state machine that holds the allowed steps between
 * join states. The steps run in one forward chain: End, Start, MediaUidReady, LoginedRoom,
 * JoinChannelSuccess, InRoom. Any of these states may also fall back to End.
 */
package sg.bigo.cupid.serviceroom.roomoperate

import sg.bigo.cupid.serviceroom.base.InviteStateTransition
import sg.bigo.cupid.serviceroom.base.StateMachine
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roominfo.ERoomState

class JoinRoomStateMachine {

    /**
     * Starts at End, which is the only state the registered table lets move to Start, so every
     * join begins from here.
     */
    var currentState: ERoomState = ERoomState.End
    var roomStateMachine = StateMachine<ERoomState>()

    /**
     * Apart from the forward chain, each state listed may drop to End, so a join can be dropped at
     * any step.
     */
    init {
        // Register the room state transitions that are allowed
        roomStateMachine.registEvent(
            mutableListOf(
                InviteStateTransition(ERoomState.End, ERoomState.Start),
                InviteStateTransition(ERoomState.Start, ERoomState.MediaUidReady),
                InviteStateTransition(ERoomState.MediaUidReady, ERoomState.LoginedRoom),
                InviteStateTransition(ERoomState.LoginedRoom, ERoomState.JoinChannelSuccess),
                InviteStateTransition(ERoomState.JoinChannelSuccess, ERoomState.InRoom),
                InviteStateTransition(ERoomState.InRoom, ERoomState.End),
                InviteStateTransition(ERoomState.Start, ERoomState.End),
                InviteStateTransition(ERoomState.MediaUidReady, ERoomState.End),
                InviteStateTransition(ERoomState.LoginedRoom, ERoomState.End),
                InviteStateTransition(ERoomState.JoinChannelSuccess, ERoomState.End),
                InviteStateTransition(ERoomState.InRoom, ERoomState.End),
                InviteStateTransition(ERoomState.End, ERoomState.End)
            )
        )
    }

    companion object {
        /**
         * The log tag lives in the companion object, so it is built once and shared by every
         * instance.
         */
        val TAG = buildLogTag("JoinRoomStateMachine")
    }
}
