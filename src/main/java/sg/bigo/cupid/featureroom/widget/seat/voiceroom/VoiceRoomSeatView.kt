/*
 * Builds a voice-room seat by stacking a fixed list of decoration views onto BaseSeatView. It
 * backs the seat with a BaseSeatViewModel, which also serves as the seat's ISeatApi. That view
 * model is tied to the lifecycle of the room fragment found through the cupid_mic_container id.
 */
package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.base.findRoomFragment
import sg.bigo.cupid.featureroom.widget.seat.api.ISeatApi
import sg.bigo.cupid.featureroom.widget.seat.base.BaseSeatView
import sg.bigo.cupid.featureroom.widget.seat.base.BaseSeatViewModel

class VoiceRoomSeatView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseSeatView(context, attrs, defStyleAttr) {

    init {
        // Decorations are passed to BaseSeatView in this exact order, so moving a line changes the
        // order in which they are registered.
        this.addDecorateView(VRBackground(context)) // 背景装饰View
        this.addDecorateView(VRFilterView(context)) // 遮罩层
        this.addDecorateView(VoiceRenderView(context)) // 渲染View
        this.addDecorateView(MicRippleView(context)) // 涟漪圈
        this.addDecorateView(VRPortraitView(context)) // 头像
        this.addDecorateView(EmptyPortraitView(context)) // 空位
        this.addDecorateView(VoiceUserNameView(context)) // 昵称
        this.addDecorateView(VRMicSwitchView(context))
        this.addDecorateView(VRMuteIcon(context)) // 静麦图标
        this.addDecorateView(VRMicNumView(context)) // 麦位号
        this.addDecorateView(RoomOwnerTagView(context)) // 麦上房主标识
        this.addDecorateView(PersonalSettingButton(context)) // 麦个人设置按钮
    }

    override fun createViewModel(): BaseSeatViewModel {
        return BaseSeatViewModel(lifecycle)
    }

    /**
     * The view model from createViewModel must implement ISeatApi; otherwise this cast throws
     * ClassCastException.
     */
    override fun api(): ISeatApi {
        return this.mSeatViewModel as ISeatApi
    }

    override fun initLifecycle(): Lifecycle {
        return getAttachFragment().lifecycle
    }

    private fun getAttachFragment(): Fragment {
        // The !! throws if no room fragment is found for cupid_mic_container, so the view must sit
        // under that fragment before its lifecycle is requested.
        return findRoomFragment(context, FeatureRoomRes.IdRes.cupid_mic_container)!! as Fragment
    }
}
