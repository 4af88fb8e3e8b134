package sg.bigo.cupid.featureroom.widget.seat.cupidroom

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.findRoomFragment
import sg.bigo.cupid.featureroom.widget.seat.api.ISeatApi
import sg.bigo.cupid.featureroom.widget.seat.base.BaseSeatView
import sg.bigo.cupid.featureroom.widget.seat.base.BaseSeatViewModel
import sg.bigo.cupid.featureroom.widget.seat.decoration.MicApplyMicView
import sg.bigo.cupid.featureroom.widget.seat.decoration.MicUserDescView
import sg.bigo.cupid.featureroom.widget.seat.decoration.MuteIcon
import sg.bigo.cupid.featureroom.widget.seat.decoration.PortraitView
import sg.bigo.cupid.featureroom.widget.seat.decoration.UserNameView

/**
 * A seat of the cupid room (the owner's, the man's or the woman's): the user's portrait, name and
 * description, the mute icon, and on an empty seat of the user's own gender the apply button.
 */
class CupidRoomSeatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseSeatView(context, attrs, defStyleAttr) {

    init {
        this.addDecorateView(PortraitView(context)) // 头像
        this.addDecorateView(UserNameView(context)) // 昵称
        this.addDecorateView(MicUserDescView(context)) // 地区、年龄
        this.addDecorateView(MuteIcon(context)) // 静麦图标
        this.addDecorateView(MicApplyMicView(context)) // 空位申请上麦
    }

    override fun createViewModel(): BaseSeatViewModel {
        return BaseSeatViewModel(lifecycle)
    }

    override fun api(): ISeatApi {
        return this.mSeatViewModel
    }

    override fun initLifecycle(): Lifecycle {
        // The seat follows the seat area fragment's lifecycle.
        return (findRoomFragment(context, R.id.cupid_mic_container) as Fragment).lifecycle
    }
}
