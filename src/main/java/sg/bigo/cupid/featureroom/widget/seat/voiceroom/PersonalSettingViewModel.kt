/*
 * Holds the logic behind the personal-setting actions of a mic seat. The static companion
 * functions toggle beauty mode for the whole app and ask whether video can be switched; neither
 * depends on a seat. The instance functions act on the seat given by mMicIndex. They read that
 * seat's video mute state from MicSeatManager and ask the mute service to flip it.
 */
package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.media.beauty.BeautyModeManager
import sg.bigo.cupid.featureroom.micseat.MicSeatManager
import sg.bigo.cupid.serviceroomapi.micopt.EMicMuteType
import sg.bigo.cupid.serviceroomapi.tobmedia.MicMuteApi
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.mobile.android.factory.ServiceLocator

class PersonalSettingViewModel : BaseViewModel() {

    companion object {

        @JvmStatic
        fun onBeautySwitch() {
            AppMethodBeat.i(40355)
            // Flips the manager's flag first. The lines below read the flag back, so the media
            // service and the toast both see the new state.
            BeautyModeManager.getInstance().setEnabled(!BeautyModeManager.getInstance().isEnabled())
            ServiceLocator.getInstance(ToBMediaApi::class.java).enableBeautyMode(BeautyModeManager.getInstance().isEnabled())
            // After the flip, enabled shows the open tip and disabled shows the close tip.
            val strId =
                if (BeautyModeManager.getInstance().isEnabled()) R.string.room_beauty_open_tip
                else R.string.room_beauty_close_tip
            ToastUtils.show(AppContext.getApplicationContext().getString(strId))
            AppMethodBeat.o(40355)
        }

        @JvmStatic
        fun canSwitchVideo(): Boolean {
            AppMethodBeat.i(40358)
            val canSwitch = MicSeatManager.getInstance().isVideoSwitchable()
            AppMethodBeat.o(40358)
            return canSwitch
        }
    }

    override fun onCreate() {
    }

    /**
     * Seat whose video state is read and toggled. It starts at 0, so callers set it before using
     * the mute functions.
     */
    var mMicIndex: Short = 0

    var mIsBeautyActive = SafeLiveData<Boolean>()

    /**
     * Toggles from the state read at call time. A seat that is muted now gets MIC_VIDEO_ENABLE;
     * any other seat gets MIC_VIDEO_DISABLE.
     */
    fun onVideoMuteSwitch() {
        AppMethodBeat.i(40356)
        ServiceLocator.getInstance(MicMuteApi::class.java).setMicMuteType(
            mMicIndex,
            if (isMicVideoMute()) EMicMuteType.MIC_VIDEO_ENABLE else EMicMuteType.MIC_VIDEO_DISABLE
        )
        AppMethodBeat.o(40356)
    }

    var mIsVideoMute = SafeLiveData<Boolean>()

    /**
     * Asks MicSeatManager about the seat in mMicIndex at the moment of the call, so changing
     * mMicIndex changes the answer.
     */
    fun isMicVideoMute(): Boolean {
        AppMethodBeat.i(40357)
        val isMuted = MicSeatManager.getInstance().isMicVideoMuted(mMicIndex)
        AppMethodBeat.o(40357)
        return isMuted
    }
}
