/*
 * A seat decoration that shows a small owner tag image in the seat's top-start corner. The image
 * is created lazily and starts hidden. After initView, its visibility follows the view model's
 * mIsNeedShow value for as long as this decoration's lifecycle is active.
 */
package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView

class RoomOwnerTagView(context: Context) : BaseDecorateView<RoomOwnerTagViewModel>()  {

    /**
     * The image is built on first access from getView or the observer. Later calls return that
     * same instance.
     */
    private val ownerTagLazy: Lazy<ImageView> = lazy {
        ImageView(context).apply {
            setImageResource(R.drawable.room_voice_room_owner_tag)
            visibility = View.GONE
        }
    }

    private fun ownerTag() = ownerTagLazy.value

    override fun createViewModel(): RoomOwnerTagViewModel = RoomOwnerTagViewModel()

    override fun initView() {
        // Only an explicit true shows the tag. False or null hides it and frees its layout space.
        viewModel.mIsNeedShow.observe(this, Observer { isNeedShow ->
            if (isNeedShow == true ) {
                ownerTag().visibility = View.VISIBLE
            } else {
                ownerTag().visibility = View.GONE
            }
        })
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        // A 28 by 16 dp box anchored to the parent's top and start edges.
        return ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(28f), ScreenUtils.dpToPx(16f)).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    override fun getView(): View = ownerTag()

    override fun getViewId(): Int = R.id.room_id_cupid_room_owner_tag


}
