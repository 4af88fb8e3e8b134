package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView

/**
 * The name of the user on the seat, beside the portrait (the mute icon and the description are laid
 * against it).
 */
open class UserNameView(context: Context) : BaseDecorateView<UserNameViewModel>() {

    protected val userNameView by lazy {
        TextView(context).apply {
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setTextColor(ContextCompat.getColor(context, R.color.room_title))
            textSize = 12f
        }
    }

    override fun createViewModel() = UserNameViewModel()

    override fun initView() {
        viewModel.mShowUserName.observe(this, Observer {
            userNameView.text = it
            userNameView.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
        })
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        return ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            startToEnd = R.id.room_id_cupid_portrait
            topToTop = R.id.room_id_cupid_portrait
            marginStart = ScreenUtils.dpToPx(6f)
        }
    }

    override fun getView(): View = userNameView

    override fun getViewId() = R.id.room_id_cupid_nickname
}
