/*
 * Publishes each entry into the hand-success state to IMatchGameStateCallback listeners via
 * EventCenter, both when it is the initial state and on each transition into it.
 */
package sg.bigo.cupid.serviceroom.matchgame.state

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.matchgame.HandSuccessState
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameStateCallback
import sg.bigo.cupid.serviceroomapi.matchgame.MatchGameEventType
import sg.bigo.cupid.statemachine.StateMachine

class HandSuccessStateImpl : HandSuccessState() {

    override fun onEnter(fromState: StateMachine.State<MatchGameEventType>, eventType: MatchGameEventType, vararg data: Any) {
        AppMethodBeat.i(42207)
        // The base class runs first, so listeners are notified only after its onEnter has
        // finished.
        super.onEnter(fromState, eventType, *data)
        EventCenter.getPublisher(IMatchGameStateCallback::class.java)
                .onMatchGameStateChange(fromState, this)
        AppMethodBeat.o(42207)
    }

    override fun onInit(vararg data: Any) {
        AppMethodBeat.i(42208)
        super.onInit(*data)
        EventCenter.getPublisher(IMatchGameStateCallback::class.java)
                .onMatchGameStateChange(null, this)
        AppMethodBeat.o(42208)
    }

}
