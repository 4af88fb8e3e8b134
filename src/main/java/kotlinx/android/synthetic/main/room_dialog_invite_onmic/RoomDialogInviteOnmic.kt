/*
 * Stand-in for the views that the kotlin-android-extensions plugin (no longer served) made from the
 * layout room_dialog_invite_onmic: each view of the layout that the invite dialogs name, found by its id.
 */
package kotlinx.android.synthetic.main.room_dialog_invite_onmic

import android.widget.TextView
import androidx.fragment.app.Fragment
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.widget.image.CupidImageView

val Fragment.tv_confirm: TextView get() = requireView().findViewById(R.id.tv_confirm)
val Fragment.tv_cancel: TextView get() = requireView().findViewById(R.id.tv_cancel)
val Fragment.tv_intro: TextView get() = requireView().findViewById(R.id.tv_intro)
val Fragment.tv_nickname: TextView get() = requireView().findViewById(R.id.tv_nickname)
val Fragment.iv_user_image: CupidImageView get() = requireView().findViewById(R.id.iv_user_image)
