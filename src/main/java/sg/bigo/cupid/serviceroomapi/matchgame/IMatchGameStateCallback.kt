package sg.bigo.cupid.serviceroomapi.matchgame

import sg.bigo.cupid.statemachine.StateMachine

/** Told each time the match game enters a state; fromState is null when the game starts. */
interface IMatchGameStateCallback {
    fun onMatchGameStateChange(
        fromState: StateMachine.State<MatchGameEventType>?,
        currentState: StateMachine.State<MatchGameEventType>
    )
}
