/*
 * Stand-in for the views that the kotlin-android-extensions plugin (no longer served) made from the
 * layout room_fragment_user_contri_list: each view of the layout that ContributionListFragment names, found by its id.
 */
package kotlinx.android.synthetic.main.room_fragment_user_contri_list

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.widget.smartrefresh.SmartRefreshLayout

val Fragment.contriList: RecyclerView get() = requireView().findViewById(R.id.contriList)
val Fragment.contriListRefresh: SmartRefreshLayout get() = requireView().findViewById(R.id.contriListRefresh)
val Fragment.no_content_layout: View get() = requireView().findViewById(R.id.no_content_layout)
