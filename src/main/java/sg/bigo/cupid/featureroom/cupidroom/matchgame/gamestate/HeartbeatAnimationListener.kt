package sg.bigo.cupid.featureroom.cupidroom.matchgame.gamestate

import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.FeatureRoomRes

/**
 * This class provides an interface to listen to heartbeat animations'
 * callbacks, like start and end.
 *
 * @property fragment MatchGameMatchFragment object which owns the views.
 * @property heartbeatValue heartbeat value shown while the animation runs.
 */
class HeartbeatAnimationListener(
    private val fragment: MatchGameMatchFragment,
    private val heartbeatValue: Int
): Animation.AnimationListener {

    /**
     * Callback method triggered when an animation starts.
     *
     * @param animation The animation object being started.
     */
    override fun onAnimationStart(animation: Animation?) {
        // Every path out of this method must call AppMethodBeat.o with the same id 39051,
        // including the early return.
        AppMethodBeat.i(39051)
        // Get view object from fragment's cached views.
        val heartbeatValueTextView =
            fragment.findCachedViewById(
                FeatureRoomRes.IdRes.room_match_game_heartbeat_value) as TextView? ?: run {
                // The view may be absent, for example after the fragment's views are gone. The
                // matching exit call must run before this early return, or the trace pair for
                // 39051 is left open.
                AppMethodBeat.o(39051)
                return
            }
        // Bind given value and show it in UI.
        heartbeatValueTextView.text = ResourceUtils.getString(
            FeatureRoomRes.StringRes.room_match_game_heartbeat_value,
            heartbeatValue
        )
        AppMethodBeat.o(39051)
    }

    /**
     * Callback method triggered when an animation ends.
     *
     * @param animation The animation object being ended.
     */
    override fun onAnimationEnd(animation: Animation?) {
        AppMethodBeat.i(39052)
        // Get view object from fragment's cached views.
        val heartbeatValueTextView =
            fragment.findCachedViewById(
                FeatureRoomRes.IdRes.room_match_game_heartbeat_value) as TextView? ?: run {
                // Close the 39052 trace before returning when the view is missing, just as
                // onAnimationStart does.
                AppMethodBeat.o(39052)
                return
            }
        // Hide value textview, no longer needed.
        heartbeatValueTextView.visibility = View.GONE
        AppMethodBeat.o(39052)
    }

    /**
     * Callback method triggered at a given animation's repetition.
     *
     * @param animation The animation object being repeated.
     */
    override fun onAnimationRepeat(animation: Animation?) { }
}
