/*
 * Drives the match game through six states, from idle through heartbeating, rating, matching and
 * handing to hand success. create wires the allowed transitions and registers the states, start
 * puts the machine into a chosen state, and postEvent forwards events only once start has been
 * called. getStateByGameState maps a server game state onto one of these states so a game can
 * begin where it stands.
 */
package sg.bigo.cupid.serviceroom.matchgame.state

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceroomapi.matchgame.MatchGameEventType
import sg.bigo.cupid.serviceroom.matchgame.proto.EMatchGameState
import sg.bigo.cupid.statemachine.TimedEvent as Event
import sg.bigo.cupid.statemachine.StateMachine

class MatchGameStateMachine {

    /**
     * Stays false until start is called; postEvent drops every event while it is false.
     */
    var isInit = false
        private set

    private var stateMachine = StateMachine<MatchGameEventType>()

    private val idleState = IdleStateImpl()
    private val heartbeatingState = HeartbeatingStateImpl()
    private val ratingState = RatingStateImpl()
    private val matchingState = MatchingStateImpl()
    private val handingState = HandingStateImpl()
    private val handSuccessState = HandSuccessStateImpl()

    /**
     * Must run before start, since only here are the states added to stateMachine.
     */
    fun create() {
        AppMethodBeat.i(42216)
        // Wire the transitions between the match game states, then register them.
        idleState.addTransition(heartbeatingState, MatchGameEventType.START)
        heartbeatingState.addTransition(ratingState, MatchGameEventType.RATE)
                .addTransition(idleState, MatchGameEventType.RESET)
        ratingState.addTransition(matchingState, MatchGameEventType.MATCH)
                .addTransition(idleState, MatchGameEventType.RESET)
        // Matching may go to handing on HAND or skip straight to hand success on FINISH; every
        // state but idle returns to idle on RESET, and idle leaves only on START.
        matchingState.addTransition(handingState, MatchGameEventType.HAND)
                .addTransition(handSuccessState, MatchGameEventType.FINISH)
                .addTransition(idleState, MatchGameEventType.RESET)
        handingState.addTransition(handSuccessState, MatchGameEventType.FINISH)
                .addTransition(idleState, MatchGameEventType.RESET)
        handSuccessState.addTransition(idleState, MatchGameEventType.RESET)
        stateMachine.addState(idleState)
                .addState(heartbeatingState)
                .addState(ratingState)
                .addState(matchingState)
                .addState(handingState)
                .addState(handSuccessState)
        AppMethodBeat.o(42216)
    }

    /** The state the machine stands in for a game state of the server's; none for IDLE or an unknown one. */
    fun getStateByGameState(gameState: EMatchGameState): StateMachine.State<MatchGameEventType>? = when (gameState) {
        EMatchGameState.HEART_BEAT -> heartbeatingState
        EMatchGameState.RATING -> ratingState
        EMatchGameState.MATCHING -> matchingState
        EMatchGameState.HANDING -> handingState
        EMatchGameState.HAND_SUCCESS -> handSuccessState
        else -> null
    }

    /** Starts the machine in the given state (a game joined midway starts where the server is). */
    fun start(state: StateMachine.State<MatchGameEventType>) {
        // Set before posting so events that follow the start are not dropped.
        isInit = true
        stateMachine.postEvent(state)
    }

    fun postEvent(event: Event<MatchGameEventType>) {
        AppMethodBeat.i(42217)
        // Events posted before start are ignored, not queued.
        if (!isInit) {
            AppMethodBeat.o(42217)
            return
        }
        stateMachine.postEvent(event)
        AppMethodBeat.o(42217)
    }

}
