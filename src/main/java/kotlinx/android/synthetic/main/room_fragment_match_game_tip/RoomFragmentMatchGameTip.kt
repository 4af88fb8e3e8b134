/*
 * Stand-in for the views that the kotlin-android-extensions plugin (no longer served) made from the
 * layout room_fragment_match_game_tip: the view the match game's tip names, found by its id.
 */
package kotlinx.android.synthetic.main.room_fragment_match_game_tip

import android.widget.TextView
import androidx.fragment.app.Fragment
import sg.bigo.cupid.featureroom.R

val Fragment.tv_tip: TextView get() = requireView().findViewById(R.id.tv_tip)
