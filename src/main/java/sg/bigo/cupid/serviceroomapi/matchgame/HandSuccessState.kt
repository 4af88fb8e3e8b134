package sg.bigo.cupid.serviceroomapi.matchgame

import sg.bigo.cupid.statemachine.StateMachine

/** The match game's handSuccess state, as its listeners see it. */
abstract class HandSuccessState : StateMachine.State<MatchGameEventType>("handSuccess")
