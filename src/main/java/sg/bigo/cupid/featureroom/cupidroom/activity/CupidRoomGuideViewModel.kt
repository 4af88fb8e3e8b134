/*
 * Registers with EventCenter in onCreate and unregisters in onDestroy. In between, the
 * first-apply-mic callback posts true to mFirstApplyMic for observers, unless the stored
 * first_apply_mic_guide_show setting already reads true.
 */
package sg.bigo.cupid.featureroom.cupidroom.activity

import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.media.beauty.BeautyModeManager
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micopt.IFirstApplyMicCallBack

class CupidRoomGuideViewModel : BaseViewModel(), IFirstApplyMicCallBack {

    val mFirstApplyMic = SafeLiveData<Boolean>()

    override fun onCreate() {
        EventCenter.subscribe(this)
    }

    override fun onDestroy() {
        EventCenter.unSubscribe(this)
        super.onDestroy()
    }


    override fun onShowFirstApplyMic() {
        (BeautyModeManager.settings.getValue("first_apply_mic_guide_show", false, 4) as Boolean).let {
            // A missing setting defaults to false, so the guide still fires.
            if (!it) {
                mFirstApplyMic.value = true
            }
        }
    }
}
