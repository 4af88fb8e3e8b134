package sg.bigo.cupid.featureroom.cupidroom.matchgame

import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.roomcheck.roomService
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameStateCallback
import sg.bigo.cupid.serviceroomapi.matchgame.MatchGameEventType
import sg.bigo.cupid.serviceroomapi.matchgame.MatchGameInfo
import sg.bigo.cupid.statemachine.StateMachine

/**
 * A step of the match game as the screen shows it: the state entered, and the game's info when
 * the step was entered from another one (none when the game is met midway, on joining).
 */
class MatchGameStateEvent(val event: StateMachine.State<MatchGameEventType>, val info: MatchGameInfo?)

/** Hands the room service's match game steps to [MatchGameFragment]. */
class MatchGameViewModel : BaseViewModel(), IMatchGameStateCallback {

    val gameStateLiveData = SafeLiveData<MatchGameStateEvent>()

    override fun onCreate() {
        EventCenter.subscribe(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventCenter.unSubscribe(this)
    }

    override fun onMatchGameStateChange(
        fromState: StateMachine.State<MatchGameEventType>?,
        currentState: StateMachine.State<MatchGameEventType>
    ) {
        gameStateLiveData.value = MatchGameStateEvent(currentState, fromState?.let { roomService.getMatchGameInfo() })
    }
}
