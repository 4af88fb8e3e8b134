/*
 * Shows a room's online users in a RecyclerView inside a pull-to-refresh layout, with data coming
 * from OnlineUserListViewModel. Once the view exists, the fragment gets the view model, passes it
 * fromMicNum and sex, and observes two LiveData streams. The user-list stream switches between the
 * list and an empty-content layout and ends the refresh and load-more indicators. The load-finish
 * stream turns load-more off. Pull-to-refresh turns load-more back on and asks the view model to
 * refresh, while load-more asks it for more entries.
 */
package sg.bigo.cupid.featureroom.cupidroom.onlinelist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.smartrefresh.SmartRefreshLayout
import sg.bigo.cupid.widget.smartrefresh.api.RefreshLayout
import sg.bigo.cupid.widget.smartrefresh.listener.OnLoadMoreListener
import sg.bigo.cupid.widget.smartrefresh.listener.OnRefreshListener
import sg.bigo.log.Log

class OnlineUserListFragment : BaseRoomFragment() {
    internal var viewModel: OnlineUserListViewModel? = null
    /**
     * Read only once, in onViewCreated, where it is passed to setSex as an Int, so it must be set
     * before the view is created and later changes are not forwarded.
     */
    var sex: Short = 0
    /**
     * Stays null when no context is attached in onViewCreated, and every later setData call then
     * does nothing.
     */
    private var adapter: BaseRecyclerAdapter? = null
    /**
     * Like sex, this is passed to the view model only once in onViewCreated, so it has to be set
     * before then.
     */
    var fromMicNum: Short = 0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppMethodBeat.i(39276)
        // The layout is inflated with a null parent, so layout params on its root element are not
        // applied from the container.
        val inflate = inflater.inflate(R.layout.room_fragment_online_user_list, null)
        AppMethodBeat.o(39276)
        return inflate
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        AppMethodBeat.i(39277)
        super.onViewCreated(view, savedInstanceState)
        val context = context
        if (context != null) {
            // The adapter and both refresh listeners are set up only when a context is available,
            // and rows registered under ONLINE_USER_TYPE_ID are drawn by OnlineUserHolder.
            adapter = BaseRecyclerAdapter(this, context)
            adapter?.registerHolder(
                OnlineUserHolder::class.java,
                OnlineUserBean.ONLINE_USER_TYPE_ID
            )
            requireView()
                .findViewById<RecyclerView>(R.id.onlineUserList)
                .setLayoutManager(LinearLayoutManager(context))
            requireView()
                .findViewById<RecyclerView>(R.id.onlineUserList).setAdapter(
                    adapter
                )
            requireView()
                .findViewById<SmartRefreshLayout>(R.id.onlineListRefresh).setOnRefreshListener(
                    object : OnRefreshListener {
                        // A refresh turns load-more back on because the load-finish observer
                        // disables it at the end of the list. Without this, paging would stay off
                        // after a refresh.
                        override fun onRefresh(it: RefreshLayout) {
                            AppMethodBeat.i(39272)
                            requireView()
                                .findViewById<SmartRefreshLayout>(R.id.onlineListRefresh)
                                .setEnableLoadMore(true)
                            viewModel?.refresh()
                            AppMethodBeat.o(39272)
                        }
                    })
            requireView()
                .findViewById<SmartRefreshLayout>(R.id.onlineListRefresh).setOnLoadMoreListener(
                    object : OnLoadMoreListener {
                        override fun onLoadMore(refreshLayout: RefreshLayout) {
                            AppMethodBeat.i(39273)
                            viewModel?.run {
                                Log.i("OnlineUserListViewModel", "load more")
                                loadMore()
                            }
                            AppMethodBeat.o(39273)
                        }
                    })
        }
        // The view model is obtained outside the context check, so the observers are attached even
        // without an adapter. The listeners read viewModel through ?. each time they fire, so they
        // use the instance assigned here.
        viewModel = ViewModelHelper.getViewModel(
            this,
            OnlineUserListViewModel::class.java
        )
        viewModel?.setFromMicNum(fromMicNum)
        viewModel?.setSex(sex.toInt())
        viewModel?.mOnlineUserListLD?.observe(this, object : Observer<List<OnlineUserBean>> {
            override fun onChanged(onlineUserBeans: List<OnlineUserBean>?) {
                AppMethodBeat.i(39274)
                // A null or empty list shows the empty-content layout and hides the refresh
                // layout. This branch does not call finishRefresh or finishLoadMore.
                if (onlineUserBeans != null && !onlineUserBeans.isEmpty()) {
                    requireView()
                        .findViewById<LinearLayout>(R.id.none_content_layout).setVisibility(
                            View.GONE
                        )
                    requireView()
                        .findViewById<SmartRefreshLayout>(R.id.onlineListRefresh).setVisibility(
                            View.VISIBLE
                        )
                    requireView()
                        .findViewById<SmartRefreshLayout>(R.id.onlineListRefresh).finishRefresh()
                    requireView()
                        .findViewById<SmartRefreshLayout>(R.id.onlineListRefresh).finishLoadMore()
                    // The indicators are finished first, and then the adapter is given the whole
                    // list at once.
                    adapter?.setData(onlineUserBeans)
                } else {
                    requireView()
                        .findViewById<LinearLayout>(R.id.none_content_layout).setVisibility(
                            View.VISIBLE
                        )
                    requireView()
                        .findViewById<SmartRefreshLayout>(R.id.onlineListRefresh).setVisibility(
                            View.GONE
                        )
                }
                AppMethodBeat.o(39274)
            }
        })
        // Only a true value does anything. A false or null value leaves load-more enabled.
        viewModel?.mLoadFinishLD?.observe(this, object : Observer<Boolean> {
            override fun onChanged(loadMore: Boolean?) {
                AppMethodBeat.i(39275)
                // Nothing more to load: stop the load-more indicator and disable it
                if (loadMore == true) {
                    requireView().findViewById<SmartRefreshLayout>(
                        R.id.onlineListRefresh
                    ).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(
                        R.id.onlineListRefresh
                    ).setEnableLoadMore(false)
                }
                AppMethodBeat.o(39275)
            }
        })
        AppMethodBeat.o(39277)
    }

    /**
     * This only brackets the superclass call with the same trace calls used by the other methods.
     */
    override fun onDestroyView() {
        AppMethodBeat.i(39280)
        super.onDestroyView()
        AppMethodBeat.o(39280)
    }
}
