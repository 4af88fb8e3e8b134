package sg.bigo.cupid.featureroom.cupidroom.matchgame.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import sg.bigo.cupid.featureroom.R

/** The rating step's choices for a guest on a seat: no light, normal, light; the chosen one is selected. */
class MatchGameRatingPopupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    enum class RatingType { NOT_LIGHT, NORMAL, LIGHT }

    private val options: Map<RatingType, View>

    /** Told when the guest picks a choice. */
    var onRatingSelected: ((RatingType) -> Unit)? = null

    private var selected: RatingType? = null

    var ratingType: RatingType?
        get() = selected
        set(value) {
            setRatingTypeSilently(value)
            value?.let { onRatingSelected?.invoke(it) }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.room_view_match_game_rating_popup, this, true)
        options = mapOf(
            RatingType.NOT_LIGHT to findViewById(R.id.room_match_game_rating_not_light),
            RatingType.NORMAL to findViewById(R.id.room_match_game_rating_normal),
            RatingType.LIGHT to findViewById<View>(R.id.room_match_game_rating_light)
        )
        options.entries.forEach { it.value.setOnClickListener(RatingOptionClickListener(it, this)) }
    }

    /** Shows a choice as selected without telling [onRatingSelected]. */
    fun setRatingTypeSilently(value: RatingType?) {
        selected = value
        for ((type, view) in options) view.isSelected = type == value
    }
}
