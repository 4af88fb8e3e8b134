/*
 * A seat decoration that fills the whole seat with an image. It shows the empty-seat colour until
 * another image is set. Nothing here observes the view model.
 */
package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView
import sg.bigo.cupid.widget.image.CupidImageView

class VRBackground (context: Context) : BaseDecorateView<VRBackgroundViewModel>() {

    /**
     * Created on first getView call. That same instance is returned each time after.
     */
    private val bgViewLazy: Lazy<CupidImageView> = lazy {
        CupidImageView(context).apply {
            setDefaultImageResId(R.color.room_voice_room_empty_bg)
        }
    }

    override fun createViewModel(): VRBackgroundViewModel = VRBackgroundViewModel()

    override fun initView() {
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        // Matches the parent in both width and height, so the image covers the seat behind other
        // decorations.
        return ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT)
    }

    override fun getView(): View = bgViewLazy.value

    override fun getViewId(): Int = R.id.room_id_voice_room_empty_view
}
