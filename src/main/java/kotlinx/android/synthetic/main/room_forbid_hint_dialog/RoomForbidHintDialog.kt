/*
 * Stand-in for the views that the kotlin-android-extensions plugin (no longer served) made from the
 * layout room_forbid_hint_dialog: each view of the layout that ForbidHintDialog names, found by its id.
 */
package kotlinx.android.synthetic.main.room_forbid_hint_dialog

import android.widget.TextView
import androidx.fragment.app.Fragment
import sg.bigo.cupid.featureroom.R

val Fragment.tv_confirm: TextView get() = requireView().findViewById(R.id.tv_confirm)
val Fragment.tv_message: TextView? get() = view?.findViewById(R.id.tv_message)
