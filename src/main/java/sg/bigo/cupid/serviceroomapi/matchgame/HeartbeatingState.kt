package sg.bigo.cupid.serviceroomapi.matchgame

import sg.bigo.cupid.statemachine.StateMachine

/** The match game's heartbeating state, as its listeners see it. */
abstract class HeartbeatingState : StateMachine.State<MatchGameEventType>("heartbeating")
