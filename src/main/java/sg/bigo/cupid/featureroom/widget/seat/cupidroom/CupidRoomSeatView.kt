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
import sg.bigo.cupid.featureroom.widget.seat.decoration.AddFriendIcon
import sg.bigo.cupid.featureroom.widget.seat.decoration.BeautySwitchBotton
import sg.bigo.cupid.featureroom.widget.seat.decoration.CupidMicEmptyView
import sg.bigo.cupid.featureroom.widget.seat.decoration.FilterView
import sg.bigo.cupid.featureroom.widget.seat.decoration.FollowView
import sg.bigo.cupid.featureroom.widget.seat.decoration.MicApplyMicView
import sg.bigo.cupid.featureroom.widget.seat.decoration.MicSwitchView
import sg.bigo.cupid.featureroom.widget.seat.decoration.MicUserDescView
import sg.bigo.cupid.featureroom.widget.seat.decoration.MuteIcon
import sg.bigo.cupid.featureroom.widget.seat.decoration.PortraitView
import sg.bigo.cupid.featureroom.widget.seat.decoration.ProfileIconDecoration
import sg.bigo.cupid.featureroom.widget.seat.decoration.ReceiveRoseNumDecoration
import sg.bigo.cupid.featureroom.widget.seat.decoration.RenderView
import sg.bigo.cupid.featureroom.widget.seat.decoration.SendGiftIcon
import sg.bigo.cupid.featureroom.widget.seat.decoration.UserContributionView
import sg.bigo.cupid.featureroom.widget.seat.decoration.UserNameBarrier
import sg.bigo.cupid.featureroom.widget.seat.decoration.UserNameView

/**
 * A seat of the cupid room (the owner's, the man's or the woman's): the user's video, portrait, name
 * and description, the mute icon, the contributors' top three, the roses received, the send-gift,
 * profile, add-friend and follow buttons, the user's own beauty and mic switches; an empty seat's image, and on an
 * empty seat of the user's own gender the apply button.
 */
class CupidRoomSeatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseSeatView(context, attrs, defStyleAttr) {

    init {
        this.addDecorateView(RenderView(context)) // 视频渲染
        this.addDecorateView(CupidMicEmptyView(context)) // 空位图
        this.addDecorateView(FilterView(context)) // 遮罩层
        this.addDecorateView(PortraitView(context)) // 头像
        this.addDecorateView(UserNameView(context)) // 昵称
        this.addDecorateView(MicUserDescView(context)) // 地区、年龄
        this.addDecorateView(MuteIcon(context)) // 静麦图标
        this.addDecorateView(UserContributionView(context)) // 贡献榜前三
        this.addDecorateView(ReceiveRoseNumDecoration(context)) // 收到的玫瑰数
        this.addDecorateView(SendGiftIcon(context)) // 送礼
        this.addDecorateView(ProfileIconDecoration(context)) // 资料
        this.addDecorateView(AddFriendIcon(context)) // 加好友
        this.addDecorateView(FollowView(context)) // 关注房主
        this.addDecorateView(BeautySwitchBotton(context)) // 美颜开关
        this.addDecorateView(MicSwitchView(context)) // 开关麦
        this.addDecorateView(UserNameBarrier(context)) // 昵称右边界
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
