/*
 * Shows the rating step: both seats' scores as text, and a popup of rating choices whose
 * visibility and choice follow the view model. A choice picked in the popup goes to the view model
 * as a score through scoreOf. The view model's value comes back as the type with the same score,
 * and that type is set silently so it doesn't loop back as a new pick.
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
import sg.bigo.cupid.featureroom.cupidroom.matchgame.widget.MatchGameRatingPopupView
import sg.bigo.cupid.featureroom.cupidroom.matchgame.widget.MatchGameRatingPopupView.RatingType

/** The rating step: both seats' ratings; a guest on a seat rates through the popup. */
class MatchGameRatingFragment : BaseMatchGameFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.room_fragment_match_game_rating, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelHelper.getViewModel(this, MatchGameRatingViewModel::class.java)
        val left = view.findViewById<TextView>(R.id.room_match_game_score_left)
        val right = view.findViewById<TextView>(R.id.room_match_game_score_right)
        val popup = view.findViewById<MatchGameRatingPopupView>(R.id.room_match_game_rating_popup)
        viewModel.mMicScoreLeft.observe(viewLifecycleOwner, Observer { left.text = it.toString() })
        viewModel.mMicScoreRight.observe(viewLifecycleOwner, Observer { right.text = it.toString() })
        // The live data holds a View visibility; none gives INVISIBLE.
        viewModel.ratingPopupVisible.observe(viewLifecycleOwner, Observer { popup.visibility = it ?: View.INVISIBLE })
        viewModel.ratingPopupValue.observe(viewLifecycleOwner, Observer {
            // If no type has that score (as with a null value), every choice is left unselected.
            popup.setRatingTypeSilently(RatingType.values().firstOrNull { type -> scoreOf(type) == it })
        })
        popup.onRatingSelected = { viewModel.updateSwitchStatus(scoreOf(it)) }
    }

    /**
     * The type's ordinal is looked up in RatingTypeSwitchMap's table; entries 1 and 2 keep their
     * number, and any other entry gives 3.
     */
    private fun scoreOf(type: RatingType): Int =
        when (RatingTypeSwitchMap.`$SwitchMap$sg$bigo$cupid$featureroom$cupidroom$matchgame$widget$MatchGameRatingPopupView$RatingType`[type.ordinal]) {
            1 -> 1
            2 -> 2
            else -> 3
        }
}
