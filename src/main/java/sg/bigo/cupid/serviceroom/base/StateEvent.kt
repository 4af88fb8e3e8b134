package sg.bigo.cupid.serviceroom.base

/** One allowed move of a StateMachine: from state to event (the next state). */
data class StateEvent<T>(val state: T, val event: T)

/** The name the state machines register their moves under. */
typealias InviteStateTransition<T> = StateEvent<T>

typealias EventRegistry<T> = StateMachine<T>
