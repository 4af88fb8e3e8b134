package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.room_item_expandable_panel.*
import sg.bigo.cupid.featureroom.R

/**
 * The personal setting panel's video switch: while the seat's video is muted it offers to turn the camera on,
 * else to turn it off.
 */
class VideoStateObserver(private val dialog: PersonalSettingDialog) : Observer<Boolean> {
    override fun onChanged(isVideoMute: Boolean?) {
        if (isVideoMute == true) {
            dialog.tv_video_switch.setText(R.string.room_open_video)
            dialog.tv_video_switch_tip.setText(R.string.room_open_video_tip)
        } else {
            dialog.tv_video_switch.setText(R.string.room_close_video)
            dialog.tv_video_switch_tip.setText(R.string.room_close_video_tip)
        }
    }
}
