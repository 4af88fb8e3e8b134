package sg.bigo.cupid.serviceroomapi.matchgame

import sg.bigo.cupid.statemachine.StateMachine

/** The match game's idle state, as its listeners see it. */
abstract class IdleState : StateMachine.State<MatchGameEventType>("idle")
