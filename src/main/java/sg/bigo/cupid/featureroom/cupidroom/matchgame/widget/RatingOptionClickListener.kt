/*
 * Handles a tap on one rating option by making that option's type the popup's selected rating
 * type.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame.widget

import android.view.View

import com.tencent.matrix.trace.core.AppMethodBeat

/**
 * 选项点击监听
 */
internal class RatingOptionClickListener(
    private val entry: Map.Entry<MatchGameRatingPopupView.RatingType, *>,
    private val popupView: MatchGameRatingPopupView
) : View.OnClickListener {
    override fun onClick(view: View?) {
        AppMethodBeat.i(39104)
        // Only the entry's key is used here; its value is never read.
        popupView.ratingType = entry.key
        AppMethodBeat.o(39104)
    }
}
