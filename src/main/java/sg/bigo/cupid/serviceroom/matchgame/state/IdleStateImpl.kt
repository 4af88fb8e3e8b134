/*
 * Notifies IMatchGameStateCallback listeners through EventCenter when the idle state is entered by
 * a transition or used to start the machine.
 */
package sg.bigo.cupid.serviceroom.matchgame.state

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameStateCallback
import sg.bigo.cupid.serviceroomapi.matchgame.IdleState
import sg.bigo.cupid.serviceroomapi.matchgame.MatchGameEventType
import sg.bigo.cupid.statemachine.StateMachine

class IdleStateImpl : IdleState() {

    override fun onEnter(fromState: StateMachine.State<MatchGameEventType>, eventType: MatchGameEventType, vararg data: Any) {
        AppMethodBeat.i(42213)
        // super.onEnter runs before publishing, so the base state's handling is complete when
        // listeners react.
        super.onEnter(fromState, eventType, *data)
        EventCenter.getPublisher(IMatchGameStateCallback::class.java).onMatchGameStateChange(fromState, this)
        AppMethodBeat.o(42213)
    }

    override fun onInit(vararg data: Any) {
        AppMethodBeat.i(42214)
        super.onInit(*data)
        // Null stands for the missing source state of a direct start.
        EventCenter.getPublisher(IMatchGameStateCallback::class.java).onMatchGameStateChange(null, this)
        AppMethodBeat.o(42214)
    }

}
