package sg.bigo.cupid.featureroom.cupidroom.matchgame

import androidx.annotation.AnimRes
import androidx.fragment.app.Fragment
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.cupidroom.matchgame.gamestate.MatchGameHeartbeatFragment
import sg.bigo.cupid.featureroom.cupidroom.matchgame.gamestate.MatchGameIdleFragment
import sg.bigo.cupid.featureroom.cupidroom.matchgame.gamestate.MatchGameMatchFragment
import sg.bigo.cupid.featureroom.cupidroom.matchgame.gamestate.MatchGameRatingFragment

/** The fragment a step shows, and the anims it comes and the last one goes with. */
class StateAnimParams(
    val callback: () -> Fragment,
    @AnimRes val enterAnim: Int = FeatureRoomRes.Anim.room_match_game_state_fade_in,
    @AnimRes val exitAnim: Int = FeatureRoomRes.Anim.room_match_game_state_fade_out
)

/** The idle step. */
object StateCallback1 : () -> Fragment { override fun invoke(): Fragment = MatchGameIdleFragment() }

/** The handing step entered from the matching one (after the match's blast). */
object StateCallback2 : () -> Fragment { override fun invoke(): Fragment = MatchGameMatchFragment() }

/** The handing step met on joining. */
object StateCallback3 : () -> Fragment { override fun invoke(): Fragment = MatchGameMatchFragment() }

/** The hand success step. */
object StateCallback4 : () -> Fragment { override fun invoke(): Fragment = MatchGameMatchFragment() }

/** The heartbeat step. */
object StateCallback5 : () -> Fragment { override fun invoke(): Fragment = MatchGameHeartbeatFragment() }

/** The matching step. */
object StateCallback6 : () -> Fragment { override fun invoke(): Fragment = MatchGameMatchFragment() }

/** The rating step. */
object StateCallback7 : () -> Fragment { override fun invoke(): Fragment = MatchGameRatingFragment() }

/** Lays a step's fragment into the match game's status container in place of the last one. */
object MatchGameStateHandler {
    fun switchGameState(parent: Fragment, params: StateAnimParams) {
        if (!parent.isAdded) return
        parent.childFragmentManager.beginTransaction()
            .setCustomAnimations(params.enterAnim, params.exitAnim)
            .replace(FeatureRoomRes.IdRes.gameMatchStatusContainer, params.callback())
            .commitAllowingStateLoss()
    }
}
