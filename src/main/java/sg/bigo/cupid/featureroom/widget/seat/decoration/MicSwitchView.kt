/*
 * Provides a small mic toggle button for a room seat. It is a lazily built ImageView whose
 * visibility and icon follow the view model's mShowMicSwitchView and mMicStatus LiveData.
 * Throttled taps either call switchLocalMic directly or first pass a bind-phone check and a
 * permission check. Subclasses may only swap the two icon drawables.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.common.extension.lifecycleScope
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.util.RoomPermissionUtil
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView
import sg.bigo.cupid.kotlinex.clicks
import sg.bigo.cupid.kotlinex.getActivity
import sg.bigo.cupid.kotlinex.throttleFirst
import sg.bigo.cupid.serviceaccountapi.AccountService
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

open class MicSwitchView(context: Context) : BaseDecorateView<MicSwitchViewModel>() {

    final override fun createViewModel() = MicSwitchViewModel()

    /**
     * Built on first access, so it starts hidden with the open icon until the observers in
     * initView apply LiveData values.
     */
    private val micSwitchBtn by lazy {
        ImageView(context).apply {
            visibility = View.GONE
            setImageResource(getMicOpenResId())
        }
    }

    final override fun initView() {
        // Taps pass through throttleFirst(600), which filters quick repeats; the collection runs
        // in lifecycleScope and ends with it.
        micSwitchBtn.clicks().throttleFirst(600).onEach {
            // Only a true mic status goes through the phone-binding and permission gates; false or
            // null falls to the else branch and switches at once.
            if (viewModel.mMicStatus.value == true) {
                // 闭麦不需要权限
                if (ServiceLocator.getInstance(AccountService::class.java).isNeedBindPhone()) {
                    Log.i("VoiceUnmuteAppliedDialog", "tv_confirm be invite to mic isNeedBindPhone")
                    ServiceLocator.getInstance(AccountService::class.java)
                            .showBindPhoneDialog(micSwitchBtn.getActivity() as FragmentActivity?, 9)
                } else {
                    RoomPermissionUtil.checkPermission({
                        viewModel.switchLocalMic()
                    }, {
                        // On denial the shared transfer is notified; if transfer is null, nothing
                        // happens.
                        transfer?.micPermissionDenied?.value = true
                    })
                }
            } else {
                viewModel.switchLocalMic()
            }

        }.launchIn(lifecycleScope)
        viewModel.mShowMicSwitchView.observe(this, Observer {
            // Null values are ignored, so the last visibility stays.
            it?.let {
                micSwitchBtn.visibility = if (it) View.VISIBLE else View.GONE
            }
        })
        viewModel.mMicStatus.observe(this, Observer {
            it?.let {
                // True shows the close icon and false shows the open icon.
                micSwitchBtn.setImageResource(if (it) getMicCloseResId() else getMicOpenResId())
            }
        })
    }

    /**
     * Subclasses override these two to reskin the button; the other members are final or fixed.
     */
    protected open fun getMicCloseResId() = R.drawable.room_icon_mic_close

    protected open fun getMicOpenResId() = R.drawable.room_icon_mic_open

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        // A fixed 28dp square, pinned to the parent's right edge and stacked above the beauty
        // switch button.
        return ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(28f), ScreenUtils.dpToPx(28f)).apply {
            rightMargin = ScreenUtils.dpToPx(8f)
            bottomMargin = ScreenUtils.dpToPx(6f)
            bottomToTop = R.id.room_id_cupid_beauty_switch_btn
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            dimensionRatio = "h, 1:1"
        }
    }

    final override fun getView(): View = micSwitchBtn

    final override fun getViewId() = R.id.room_id_cupid_mic_switch

}
