/*
 * Tells IMatchGameStateCallback listeners through EventCenter's publisher whenever the handing
 * state is entered or set as the starting state.
 */
package sg.bigo.cupid.serviceroom.matchgame.state

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.matchgame.HandingState
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameStateCallback
import sg.bigo.cupid.serviceroomapi.matchgame.MatchGameEventType
import sg.bigo.cupid.statemachine.StateMachine

class HandingStateImpl : HandingState() {

    override fun onEnter(fromState: StateMachine.State<MatchGameEventType>, eventType: MatchGameEventType, vararg data: Any) {
        AppMethodBeat.i(42210)
        // Calling super first means listeners hear of the change only after the base state has
        // processed the entry.
        super.onEnter(fromState, eventType, *data)
        EventCenter.getPublisher(IMatchGameStateCallback::class.java).onMatchGameStateChange(fromState, this)
        AppMethodBeat.o(42210)
    }

    override fun onInit(vararg data: Any) {
        AppMethodBeat.i(42209)
        super.onInit(*data)
        // A null source state tells listeners this state was started directly, not reached by an
        // event.
        EventCenter.getPublisher(IMatchGameStateCallback::class.java).onMatchGameStateChange(null, this)
        AppMethodBeat.o(42209)
    }

}
