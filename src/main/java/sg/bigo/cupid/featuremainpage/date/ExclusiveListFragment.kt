package sg.bigo.cupid.featuremainpage.date

import androidx.lifecycle.Observer
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.featuremainpage.date.adapter.ExclusiveListAdapter
import sg.bigo.cupid.featuremainpage.date.viewmodel.ExclusiveListViewModel

/**
 * The date tab's exclusive (secret) rooms, a page at a time (ExclusiveListViewModel); a pull
 * refreshes, the end of the list loads more, and a tap on a room opens the application to join it
 * (ExclusiveListAdapter).
 */
class ExclusiveListFragment : RoomListTabFragment<ExclusiveListViewModel>() {
    private val adapter = ExclusiveListAdapter()

    override fun refresh() = viewModel.refreshExclusiveListData()

    override fun loadMore() = viewModel.getExclusiveListData()

    override fun onViewCreatedLazy() {
        viewModel = ViewModelHelper.getViewModel(this, ExclusiveListViewModel::class.java)
        initList(adapter, viewModel.mSafeLiveErrorCode)
        viewModel.mSafeLiveExclusiveListData.observe(this, Observer { list ->
            endRefresh()
            adapter.sex = viewModel.mSex
            adapter.rooms = ArrayList(list)
            adapter.notifyDataSetChanged()
            showNone(R.drawable.common_none_data_icon, R.string.mainpage_error_tip_roomlist_none)
        })
        viewModel.mSafeLiveAddExclusiveListData.observe(this, Observer { list ->
            endRefresh()
            val start = adapter.rooms.size
            adapter.rooms.addAll(list)
            adapter.notifyItemRangeInserted(start, list.size)
        })
    }
}
