package sg.bigo.cupid.serviceroomapi.matchgame

import sg.bigo.cupid.statemachine.StateMachine

/** The match game's handing state, as its listeners see it. */
abstract class HandingState : StateMachine.State<MatchGameEventType>("handing")
