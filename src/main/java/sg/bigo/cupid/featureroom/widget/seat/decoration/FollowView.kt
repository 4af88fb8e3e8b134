package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ScreenUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView

/** The follow button on the owner's seat, for a user who does not follow the room's owner yet. */
class FollowView(context: Context) : BaseDecorateView<FollowViewModel>() {

    private val followButton by lazy {
        TextView(context).apply {
            visibility = View.GONE
            setBackgroundResource(R.drawable.room_seat_add_friend_bg)
            gravity = Gravity.CENTER
            text = ResourceUtils.getString(R.string.room_follow_owner)
            setTextColor(ContextCompat.getColor(context, R.color.room_title))
            textSize = 10f
        }
    }

    override fun createViewModel() = FollowViewModel()

    override fun initView() {
        viewModel.mShowFollowIcon.observe(this, Observer {
            followButton.visibility = if (it == true) View.VISIBLE else View.GONE
        })
        viewModel.mShowFollowSuccTip.observe(this, Observer {
            if (it == true) ToastUtils.show(ResourceUtils.getString(R.string.room_follow_owner_success))
        })
        followButton.setOnClickListener { viewModel.followRoomOwner() }
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        // where the add-friend button of a guest's seat stands
        return ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(46f), ScreenUtils.dpToPx(24f)).apply {
            marginEnd = ScreenUtils.dpToPx(8f)
            bottomToBottom = R.id.room_id_cupid_portrait
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = R.id.room_id_cupid_portrait
        }
    }

    override fun getView(): View = followButton

    override fun getViewId() = R.id.room_id_cupid_follow_owner_button
}
