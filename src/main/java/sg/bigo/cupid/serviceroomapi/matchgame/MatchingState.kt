package sg.bigo.cupid.serviceroomapi.matchgame

import sg.bigo.cupid.statemachine.StateMachine

/** The match game's matching state, as its listeners see it. */
abstract class MatchingState : StateMachine.State<MatchGameEventType>("matching")
