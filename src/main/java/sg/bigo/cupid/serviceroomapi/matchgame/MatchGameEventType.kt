package sg.bigo.cupid.serviceroomapi.matchgame

import sg.bigo.cupid.statemachine.EventType

/** Events that move the match game's state machine. */
enum class MatchGameEventType : EventType {
    START,
    RATE,
    MATCH,
    HAND,
    FINISH,
    RESET
}
