/*
 * Matching phase of the match game's state machine. After the parent's own enter or init logic has
 * run, it publishes the change to IMatchGameStateCallback listeners through EventCenter, passing
 * itself as the new state.
 */
package sg.bigo.cupid.serviceroom.matchgame.state

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameStateCallback
import sg.bigo.cupid.serviceroomapi.matchgame.MatchGameEventType
import sg.bigo.cupid.serviceroomapi.matchgame.MatchingState
import sg.bigo.cupid.statemachine.StateMachine

class MatchingStateImpl : MatchingState() {

    override fun onEnter(fromState: StateMachine.State<MatchGameEventType>, eventType: MatchGameEventType, vararg data: Any) {
        AppMethodBeat.i(42219)
        super.onEnter(fromState, eventType, *data)
        // Listeners get the state being left, taken from fromState, and this state as the current
        // one.
        EventCenter.getPublisher(IMatchGameStateCallback::class.java)
            .onMatchGameStateChange(fromState, this)
        AppMethodBeat.o(42219)
    }

    override fun onInit(vararg data: Any) {
        AppMethodBeat.i(42220)
        super.onInit(*data)
        EventCenter.getPublisher(IMatchGameStateCallback::class.java)
            .onMatchGameStateChange(null, this)
        AppMethodBeat.o(42220)
    }
}
