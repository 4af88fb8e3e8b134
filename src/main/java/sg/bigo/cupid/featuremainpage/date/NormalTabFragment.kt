package sg.bigo.cupid.featuremainpage.date

import androidx.lifecycle.Observer
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.featuremainpage.date.adapter.DateListAdapter
import sg.bigo.cupid.featuremainpage.date.viewmodel.DateListViewModel

/**
 * The date tab's first page: the date rooms, a page at a time (DateListViewModel); a pull
 * refreshes, the end of the list loads more, and a tap on a room joins it (DateListAdapter).
 */
class NormalTabFragment : RoomListTabFragment<DateListViewModel>() {
    private lateinit var adapter: DateListAdapter

    override fun refresh() = viewModel.refreshDateListData()

    override fun loadMore() = viewModel.getDateListData()

    override fun onViewCreatedLazy() {
        viewModel = ViewModelHelper.getViewModel(this, DateListViewModel::class.java)
        adapter = DateListAdapter(context)
        initList(adapter, viewModel.mSafeLiveErrorCode)
        viewModel.mSafeLiveDateListData.observe(this, Observer { list ->
            endRefresh()
            adapter.mSex = viewModel.mSex
            adapter.setData(list)
            showNone(R.drawable.common_none_data_icon, R.string.mainpage_error_tip_roomlist_none)
        })
        viewModel.mSafeLiveAddDateListData.observe(this, Observer { list ->
            endRefresh()
            adapter.addData(list)
        })
    }
}
