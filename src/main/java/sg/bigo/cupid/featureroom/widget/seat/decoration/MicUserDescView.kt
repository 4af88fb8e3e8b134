/*
 * Shows a one-line, end-ellipsized description beside a seat's portrait. The TextView's visibility
 * and text follow the view model's mShowUserDesc and mUserDesc LiveData. A tap reports the seat's
 * uid through the shared transfer.
 */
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

class MicUserDescView(context: Context) : BaseDecorateView<MicUserDescViewModel>() {

    override fun createViewModel() = MicUserDescViewModel()

    /**
     * Created lazily, hidden and showing placeholder text until mUserDesc delivers a value.
     */
    private val userDesc by lazy {
        TextView(context).apply {
            visibility = View.GONE
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            text = "loading.."
            setTextColor(ContextCompat.getColor(context, R.color.room_assist))
            textSize = 10f
        }
    }

    override fun initView() {
        viewModel.mShowUserDesc.observe(this, Observer { show ->
            userDesc.visibility = if (show == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        })
        viewModel.mUserDesc.observe(this, Observer {
            // Every emitted value, null included, replaces the text.
            userDesc.text = it
        })
        userDesc.setOnClickListener {
            // A uid of 0 is never forwarded, and a null transfer also drops the tap.
            if (viewModel.seatEntity.uid != 0L) {
                transfer?.clickedUserUid?.value = viewModel.seatEntity.uid
            }
        }
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        // Sizes to its content, sits right of the portrait with its bottom aligned to it, and lies
        // below the nickname.
        return ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            bottomToBottom = R.id.room_id_cupid_portrait
            leftToRight = R.id.room_id_cupid_portrait
            topToBottom = R.id.room_id_cupid_nickname
            leftMargin = ScreenUtils.dpToPx(6f)
            topMargin = ScreenUtils.dpToPx(1f)
        }
    }

    override fun getView(): View = userDesc

    override fun getViewId() = R.id.room_id_cupid_user_desc
}
