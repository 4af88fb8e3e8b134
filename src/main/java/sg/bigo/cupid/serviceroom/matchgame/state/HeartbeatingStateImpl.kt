/*
 * Reports the heartbeating state to IMatchGameStateCallback listeners via EventCenter, both when a
 * transition enters it and when it is the state the machine starts in.
 */
package sg.bigo.cupid.serviceroom.matchgame.state

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.matchgame.HeartbeatingState
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameStateCallback
import sg.bigo.cupid.serviceroomapi.matchgame.MatchGameEventType
import sg.bigo.cupid.statemachine.StateMachine

class HeartbeatingStateImpl : HeartbeatingState() {

    override fun onEnter(fromState: StateMachine.State<MatchGameEventType>, eventType: MatchGameEventType, vararg data: Any) {
        AppMethodBeat.i(42211)
        super.onEnter(fromState, eventType, *data)
        // Passes the state left behind together with this one, so listeners can compare the two.
        EventCenter.getPublisher(IMatchGameStateCallback::class.java).onMatchGameStateChange(fromState, this)
        AppMethodBeat.o(42211)
    }

    override fun onInit(vararg data: Any) {
        AppMethodBeat.i(42212)
        super.onInit(*data)
        // No previous state exists on a direct start, so null is passed.
        EventCenter.getPublisher(IMatchGameStateCallback::class.java).onMatchGameStateChange(null, this)
        AppMethodBeat.o(42212)
    }

}
