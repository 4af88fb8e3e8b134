/*
 * Stand-in for the views that the kotlin-android-extensions plugin (no longer served) made from the
 * layout room_fragment_chat_board: each view of the layout that ChatBoardFragment names, found by its id.
 */
package kotlinx.android.synthetic.main.room_fragment_chat_board

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import sg.bigo.cupid.featureroom.R

val Fragment.rv_message_list: RecyclerView get() = requireView().findViewById(R.id.rv_message_list)
