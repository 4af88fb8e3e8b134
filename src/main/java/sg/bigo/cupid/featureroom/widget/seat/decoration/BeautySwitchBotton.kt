package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView

/** The beauty switch on the user's own seat (beside the mic switch); a tap switches the beauty mode. */
open class BeautySwitchBotton(context: Context) : BaseDecorateView<BeautySwitchBtnViewModel>() {

    protected val seatView by lazy {
        ImageView(context).apply {
            visibility = View.GONE
            setImageResource(R.drawable.room_icon_beauty_switch)
        }
    }

    final override fun createViewModel() = BeautySwitchBtnViewModel()

    final override fun initView() {
        viewModel.mShowSwitchBtn.observe(this, Observer {
            it?.let { show -> seatView.visibility = if (show) View.VISIBLE else View.GONE }
        })
        seatView.setOnClickListener { handleClickSwitchBtn() }
    }

    protected open fun handleClickSwitchBtn() {
        viewModel.onBeautySwitch()
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        return ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(28f), ScreenUtils.dpToPx(28f)).apply {
            rightMargin = ScreenUtils.dpToPx(8f)
            bottomMargin = ScreenUtils.dpToPx(6f)
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    final override fun getView(): View = seatView

    final override fun getViewId() = R.id.room_id_cupid_beauty_switch_btn
}
