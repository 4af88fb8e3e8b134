/*
 * Shows the match game's heartbeat step: this fragment's view model feeds the countdown's text and
 * whether the audience tip shows. Both are watched only while the fragment's view lives, so a view
 * made again binds afresh.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame.gamestate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.matchgame.base.BaseMatchGameFragment

/** The heartbeat step: the time left to it, and its tip to the audience. */
class MatchGameHeartbeatFragment : BaseMatchGameFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.room_fragment_match_game_heartbeat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelHelper.getViewModel(this, MatchGameHeartbeatViewModel::class.java)
        val countdown = view.findViewById<TextView>(R.id.room_match_game_countdown)
        val tips = view.findViewById<View>(R.id.room_match_game_heartbeat_tips)
        viewModel.mCountTimeText.observe(viewLifecycleOwner, Observer { countdown.text = it })
        // Only true shows the tip; false or null hides it and frees its space (GONE).
        viewModel.mShowTips.observe(viewLifecycleOwner, Observer { tips.visibility = if (it == true) View.VISIBLE else View.GONE })
    }
}
