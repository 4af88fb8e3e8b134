package sg.bigo.cupid.serviceroomapi.matchgame

import sg.bigo.cupid.statemachine.StateMachine

/** The match game's rating state, as its listeners see it. */
abstract class RatingState : StateMachine.State<MatchGameEventType>("rating")
