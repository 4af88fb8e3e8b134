/*
 * Stand-in for the views that the kotlin-android-extensions plugin (no longer served) made from the
 * layout mainpage_fragment_seven_room_list: each view of the layout that the date tab's lists name,
 * found by its id.
 */
package kotlinx.android.synthetic.main.mainpage_fragment_seven_room_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import sg.bigo.cupid.widget.smartrefresh.SmartRefreshLayout
import sg.bigo.cupid.featuremainpage.R

val Fragment.refresh_layout: SmartRefreshLayout get() = requireView().findViewById(R.id.refresh_layout)
val Fragment.recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
val Fragment.none_content_layout: View get() = requireView().findViewById(R.id.none_content_layout)
val Fragment.error_status_iv: ImageView get() = requireView().findViewById(R.id.error_status_iv)
val Fragment.error_status_tv: TextView get() = requireView().findViewById(R.id.error_status_tv)
