/*
 * Drives a seat's beauty panel: a proxy callback marks the panel as opened through
 * mClickBeautyPannel, the switch toggles the shared beauty-mode flag, pushes it to the media
 * service and shows a toast, and the close callback signals mCloseBeautyPannel only if the panel
 * was opened.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.common.AppContext
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.media.beauty.BeautyModeManager
import sg.bigo.cupid.featureroom.base.getRoomUILogTAG
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.mobile.android.factory.ServiceLocator

open class BeautySwitchPannelViewModel : BaseDecorateViewModel(), ISeatProxy.ISeatOpenBeautyMode {
    val mClickBeautyPannel: SafeLiveData<Boolean> = SafeLiveData<Boolean>()
    val mCloseBeautyPannel: SafeLiveData<Boolean> = SafeLiveData<Boolean>()

    override fun onBeautyPannelSwitch() {
        mClickBeautyPannel.value = true
    }

    fun onBeautySwitch() {
        // The flag is read back from the manager after setting, so the media call and the toast
        // both follow what the manager stores; e.g. disabled becomes enabled,
        // enableBeautyMode(true) is sent and the open tip is shown.
        val isEnabled = !BeautyModeManager.getInstance().isEnabled()
        BeautyModeManager.getInstance().setEnabled(isEnabled)
        ServiceLocator.getInstance(ToBMediaApi::class.java)
            .enableBeautyMode(BeautyModeManager.getInstance().isEnabled())
        val resId = if (BeautyModeManager.getInstance().isEnabled()) R.string.room_beauty_open_tip else R.string.room_beauty_close_tip
        ToastUtils.show(AppContext.getApplicationContext().getString(resId))
    }

    override fun onCloseBeautyMode() {
        // A null or false value means the panel was never opened, so no close signal is emitted.
        if (mClickBeautyPannel.value == true) {
            mCloseBeautyPannel.value = true
        }
    }

    companion object {
        private val TAG = getRoomUILogTAG("BeautySwitchPannelViewModel")
    }
}
