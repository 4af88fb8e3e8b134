/*
 * Rating phase of the match game's state machine. Like the other phases, it lets the parent handle
 * entry or initialisation first, then reports itself to IMatchGameStateCallback listeners via
 * EventCenter.
 */
package sg.bigo.cupid.serviceroom.matchgame.state

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameStateCallback
import sg.bigo.cupid.serviceroomapi.matchgame.MatchGameEventType
import sg.bigo.cupid.serviceroomapi.matchgame.RatingState
import sg.bigo.cupid.statemachine.StateMachine

class RatingStateImpl : RatingState() {

    override fun onEnter(fromState: StateMachine.State<MatchGameEventType>, eventType: MatchGameEventType, vararg data: Any) {
        AppMethodBeat.i(42221)
        super.onEnter(fromState, eventType, *data)
        // Reports the transition from fromState into rating only after super.onEnter has finished.
        EventCenter.getPublisher(IMatchGameStateCallback::class.java)
            .onMatchGameStateChange(fromState, this)
        AppMethodBeat.o(42221)
    }

    override fun onInit(vararg data: Any) {
        AppMethodBeat.i(42222)
        super.onInit(*data)
        EventCenter.getPublisher(IMatchGameStateCallback::class.java)
            .onMatchGameStateChange(null, this)
        AppMethodBeat.o(42222)
    }
}
