/*
 * Shows the matching, handing and hand success steps on one wave. On view creation it reads the
 * parent's last match game step so the view model knows which heartbeat this instance follows,
 * then draws the view model's values onto the wave and fades in each positive rise. It needs to be
 * a child of the match game fragment, and MatchGameStateHandler adds it that way, through the
 * parent's child fragment manager.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame.gamestate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import androidx.lifecycle.Observer
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.matchgame.MatchGameViewModel
import sg.bigo.cupid.featureroom.cupidroom.matchgame.base.BaseMatchGameFragment
import sg.bigo.cupid.featureroom.widget.MatchGameWaveView

/**
 * The matching, handing and hand success steps: the heartbeat the seats have reached against the
 * step's top, on the wave; each rise shows its value for a moment.
 */
class MatchGameMatchFragment : BaseMatchGameFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.room_fragment_match_game_match, container, false)

    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelHelper.getViewModel(this, MatchGameMatchAndHandViewModel::class.java)
        val wave = view.findViewById<MatchGameWaveView>(R.id.room_match_game_wave_view)
        wave.initFragment(this)
        // The state is read once, not observed; a null state leaves the heartbeat type unset.
        ViewModelHelper.getViewModel(requireParentFragment(), MatchGameViewModel::class.java)
            .gameStateLiveData.value?.let { viewModel.initHeartbeatType(it.event) }
        // A null or negative value gives a range of 0 to 0.
        viewModel.mCurrentValue.observe(viewLifecycleOwner, Observer { wave.setRange(0, maxOf(it ?: 0, 0)) })
        viewModel.mTotalVale.observe(viewLifecycleOwner, Observer { wave.setCurrent(it ?: 0) })
        viewModel.mHeartbeat.observe(viewLifecycleOwner, Observer {
            val value = it ?: 0
            // Zero, negative or null rises show nothing.
            if (value <= 0) return@Observer
            val valueView = view.findViewById<View>(R.id.room_match_game_heartbeat_value)
            valueView.visibility = View.VISIBLE
            // The value shows fully opaque and fades to clear over one second.
            val anim = AlphaAnimation(1f, 0f).apply { duration = 1000 }
            anim.setAnimationListener(HeartbeatAnimationListener(this, value))
            valueView.startAnimation(anim)
        })
    }
}
