/*
 * Stand-in for the views that the kotlin-android-extensions plugin (no longer served) made from the
 * layout room_item_expandable_panel: each view of the layout that PersonalSettingDialog names, found by its id.
 */
package kotlinx.android.synthetic.main.room_item_expandable_panel

import android.widget.TextView
import androidx.fragment.app.Fragment
import sg.bigo.cupid.featureroom.R

val Fragment.tv_beauty_switch: TextView get() = requireView().findViewById(R.id.tv_beauty_switch)
val Fragment.tv_beauty_switch_tip: TextView get() = requireView().findViewById(R.id.tv_beauty_switch_tip)
val Fragment.tv_video_switch: TextView get() = requireView().findViewById(R.id.tv_video_switch)
val Fragment.tv_video_switch_tip: TextView get() = requireView().findViewById(R.id.tv_video_switch_tip)
