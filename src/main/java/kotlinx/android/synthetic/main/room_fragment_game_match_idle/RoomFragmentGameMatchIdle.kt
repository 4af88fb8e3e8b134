/*
 * Stand-in for the views that the kotlin-android-extensions plugin (no longer served) made from the
 * layout room_fragment_game_match_idle: the view the match game's idle step names, found by its id.
 */
package kotlinx.android.synthetic.main.room_fragment_game_match_idle

import android.widget.ImageView
import androidx.fragment.app.Fragment
import sg.bigo.cupid.featureroom.R

val Fragment.idleIcon: ImageView get() = requireView().findViewById(R.id.idleIcon)
