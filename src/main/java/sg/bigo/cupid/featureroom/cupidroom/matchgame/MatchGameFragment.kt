/*
 * Hosts the match game in the room: it inflates the game layout, then observes the view model's
 * game state and hands each state to MatchGameStateHandler.switchGameState with a StateCallback
 * and, for some states, fade animations. Touches on the root view go to whichever
 * BaseMatchGameFragment sits in the status container. The view model is fetched in onViewCreated
 * before the observer is attached.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.featureroom.cupidroom.matchgame.base.BaseMatchGameFragment
import sg.bigo.cupid.featureroom.cupidroom.matchgame.widget.MatchGameTouchView
import sg.bigo.cupid.serviceroomapi.matchgame.HandSuccessState
import sg.bigo.cupid.serviceroomapi.matchgame.HandingState
import sg.bigo.cupid.serviceroomapi.matchgame.MatchingState
import sg.bigo.cupid.serviceroomapi.matchgame.IdleState
import sg.bigo.cupid.serviceroomapi.matchgame.RatingState
import sg.bigo.cupid.serviceroomapi.matchgame.HeartbeatingState

class MatchGameFragment : BaseRoomFragment() {

    /**
     * Null until onViewCreated, so the safe calls there skip observing if it stays null.
     */
    private var mViewModel: MatchGameViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        AppMethodBeat.i(38906)
        // Inflated without a parent, so layout_ attributes on the layout's root element are not
        // applied.
        val inflate = inflater.inflate(FeatureRoomRes.Layout2.room_fragment_match_game, null)
        AppMethodBeat.o(38906)
        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(38907)
        super.onViewCreated(view, savedInstanceState)

        mViewModel = ViewModelHelper.getViewModel(this, MatchGameViewModel::class.java)

        // The fragment is the lifecycle owner. A state matching none of the checks below switches
        // nothing.
        mViewModel?.gameStateLiveData?.observe(this, Observer {
            val state = it.event
            if (state is HeartbeatingState) {
                MatchGameStateHandler.switchGameState(this, StateAnimParams(StateCallback5))
            } else if (state is HandSuccessState) {
                MatchGameStateHandler.switchGameState(this, StateAnimParams(StateCallback4))
            } else if (state is RatingState) {
                MatchGameStateHandler.switchGameState(this, StateAnimParams(StateCallback7))
            } else if (state is MatchingState) {
                // Matching uses the offset_1000 fade-in/fade-out pair.
                MatchGameStateHandler.switchGameState(this,
                    StateAnimParams(StateCallback6,
                        FeatureRoomRes.Anim.room_match_game_state_fade_in_offset_1000,
                        FeatureRoomRes.Anim.room_match_game_state_fade_out_offset_1000))
            } else if (state is HandingState) {
                // HandingState branches on info. With none, it passes only StateCallback3. With
                // info, it uses StateCallback2 and the offset_6000 fade pair.
                MatchGameStateHandler.switchGameState(this,
                    if (it.info == null) {
                        StateAnimParams(StateCallback3)
                    } else {
                        StateAnimParams(StateCallback2,
                            FeatureRoomRes.Anim.room_match_game_state_fade_in_offset_6000,
                            FeatureRoomRes.Anim.room_match_game_state_fade_out_offset_6000)
                    })
            } else if (state is IdleState) {
                MatchGameStateHandler.switchGameState(this, StateAnimParams(StateCallback1))
            }
        })

        // Returns the child's onTouchEvent result, or false when the container holds no
        // BaseMatchGameFragment, including when it is empty.
        requireView().findViewById<MatchGameTouchView>(FeatureRoomRes.IdRes.matchGameRootView).mOnTouch = {
            AppMethodBeat.i(38904)
            val fragment = childFragmentManager.findFragmentById(FeatureRoomRes.IdRes.gameMatchStatusContainer)
            val ret = if (fragment is BaseMatchGameFragment) {
                fragment.onTouchEvent()
            } else {
                false
            }
            AppMethodBeat.o(38904)
            ret
        }
        AppMethodBeat.o(38907)
    }

    /**
     * Only calls super; mViewModel keeps its reference.
     */
    override fun onDestroyView() {
        AppMethodBeat.i(38910)
        super.onDestroyView()
        AppMethodBeat.o(38910)
    }

}
