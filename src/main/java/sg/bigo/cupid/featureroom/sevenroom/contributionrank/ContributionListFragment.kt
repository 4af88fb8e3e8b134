/*
 * Shows a scrolling list of contribution users, backed by a ContributionListViewModel taken from a
 * host fragment that must be supplied through setAttachFragment before the view is created.
 * Pull-to-refresh and load-more gestures are forwarded to the view model. Two LiveData fields
 * drive the screen back: the list either replaces the adapter's data or swaps in an empty-state
 * layout, and a finished flag turns paging off. Each method opens and closes an AppMethodBeat pair
 * with a matching id, including on early returns.
 */
package sg.bigo.cupid.featureroom.sevenroom.contributionrank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.android.synthetic.main.room_fragment_user_contri_list.*
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.smartrefresh.api.RefreshLayout
import sg.bigo.cupid.widget.smartrefresh.listener.OnLoadMoreListener
import sg.bigo.cupid.widget.smartrefresh.listener.OnRefreshListener
import sg.bigo.log.Log

class ContributionListFragment : BaseRoomFragment() {

    /**
     * Stays null if no attach fragment was set, in which case no observers are registered and both
     * gestures do nothing.
     */
    private var viewModel: ContributionListViewModel? = null
    private var adapter: BaseRecyclerAdapter? = null

    private var mAttachFragment: Fragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppMethodBeat.i(39607)
        // Inflated without a parent; the fragment framework attaches the returned view itself.
        val view = inflater.inflate(R.layout.room_fragment_user_contri_list, null)
        AppMethodBeat.o(39607)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(39608)
        super.onViewCreated(view, savedInstanceState)

        // The view model is shared with the fragment this list is attached to
        mAttachFragment?.also {
            viewModel = ViewModelHelper.getViewModel(it, ContributionListViewModel::class.java)
        }
        // The adapter, layout manager and both listeners are set up only when the fragment has a
        // context.
        this.context?.also {
            adapter = BaseRecyclerAdapter(it)
            adapter?.registerHolder(ContributionUserHolder::class.java, ContributionUserBean.CONTRIBUTION_USER_ITEM_TYPE)
            contriList.layoutManager = LinearLayoutManager(it)
            contriList.adapter = adapter
            contriListRefresh.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    AppMethodBeat.i(39603)
                    // Load more is switched back on here because mLoadFinishLD may have disabled
                    // it during an earlier run of pages.
                    contriListRefresh.setEnableLoadMore(true)
                    viewModel?.pullRefresh()
                    AppMethodBeat.o(39603)
                }
            })
            contriListRefresh.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    AppMethodBeat.i(39604)
                    viewModel?.also { vm ->
                        Log.i("ContributionListViewModel", "try pullLoadMore")
                        // Paging needs at least one loaded item to continue from, so an empty or
                        // not-yet-loaded list skips the request.
                        if (vm.mContributionListLD.value.isNullOrEmpty()) {
                            Log.i("ContributionListViewModel", "current contribution list is empty")
                            AppMethodBeat.o(39604)
                            return
                        }
                        vm.pullLoadMore()
                    }
                    AppMethodBeat.o(39604)
                }
            })
        }
        viewModel?.mContributionListLD?.observe(this, Observer { list: List<ContributionUserBean>? ->
            AppMethodBeat.i(39605)
            // A null or empty list hides the refresh layout and shows the empty-state view
            // instead.
            if (list == null || list.isEmpty()) {
                no_content_layout.visibility = View.VISIBLE
                contriListRefresh.visibility = View.GONE
                AppMethodBeat.o(39605)
                return@Observer
            }
            no_content_layout.visibility = View.GONE
            contriListRefresh.visibility = View.VISIBLE
            // Both animations are ended because this same observer answers both the refresh and
            // the load-more gestures.
            contriListRefresh.finishRefresh()
            contriListRefresh.finishLoadMore()
            // Each emission is passed to setData as a whole list.
            adapter?.setData(list)
            AppMethodBeat.o(39605)
        })

        // Once everything is loaded, stop offering further pages
        viewModel?.mLoadFinishLD?.observe(this, Observer {
            AppMethodBeat.i(39606)
            // Only an explicit true acts; false or null leaves paging enabled.
            if (it == true) {
                contriListRefresh.finishLoadMore()
                contriListRefresh.setEnableLoadMore(false)
            }
            AppMethodBeat.o(39606)
        })
        AppMethodBeat.o(39608)
    }

    /**
     * Must be called before onViewCreated, since the view model is looked up there.
     */
    fun setAttachFragment(fragment: Fragment) {
        mAttachFragment = fragment
    }

    override fun onDestroyView() {
        AppMethodBeat.i(39611)
        super.onDestroyView()
        AppMethodBeat.o(39611)
    }
}
