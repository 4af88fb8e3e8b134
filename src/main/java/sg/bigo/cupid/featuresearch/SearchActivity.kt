package sg.bigo.cupid.featuresearch

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sg.bigo.common.refresh.MaterialRefreshLayout
import sg.bigo.common.refresh.SimpleRefreshListener
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featuresearch.adapter.SearchListAdapter
import sg.bigo.cupid.featuresearch.bean.SearchResultBean
import sg.bigo.cupid.featuresearch.holder.SearchResultHolder
import sg.bigo.cupid.featuresearch.viewmodel.SearchViewModel
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.util.NetworkCheckUtil

/**
 * Finds users by a key (a name, or the user's id): the users found, those in a room first with the
 * room they are in; more are loaded by pulling up. Without a network or without a result the page
 * says so.
 */
class SearchActivity : BaseActivity() {

    enum class ErrorCode {
        NORMAL,
        NET_WORK_ERROR,
        EMPTY
    }

    private lateinit var viewModel: SearchViewModel
    private lateinit var adapter: SearchListAdapter
    private var key = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_activity_main)
        viewModel = ViewModelHelper.getViewModel(this, SearchViewModel::class.java)
        adapter = SearchListAdapter(this)
        adapter.registerHolder(SearchResultHolder::class.java, SearchResultBean.SEARCH_RESULT_TYPE_ID)
        findViewById<RecyclerView>(R.id.rv_search).apply {
            layoutManager = LinearLayoutManager(this@SearchActivity)
            adapter = this@SearchActivity.adapter
        }
        val refresh = findViewById<MaterialRefreshLayout>(R.id.rl_search)
        refresh.setRefreshListener(object : SimpleRefreshListener() {
            override fun onRefresh() {
                search(false)
            }

            override fun onLoadMore() {
                search(true)
            }
        })
        viewModel.mRefreshLiveData.observe(this, Observer { list ->
            refresh.setRefreshing(false)
            adapter.setData(list)
            showState(if (list.isEmpty()) ErrorCode.EMPTY else ErrorCode.NORMAL)
        })
        viewModel.mLoadMoreLiveData.observe(this, Observer { list ->
            refresh.setLoadingMore(false)
            adapter.addData(list)
        })
        val input = findViewById<EditText>(R.id.et_search)
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearchClick(input)
            }
            true
        }
        findViewById<View>(R.id.tv_search).setOnClickListener { onSearchClick(input) }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    private fun onSearchClick(input: EditText) {
        key = input.text.toString().trim()
        if (key.isNotEmpty()) {
            search(false)
        }
    }

    private fun search(isLoadMore: Boolean) {
        if (!NetworkCheckUtil.checkNetwork(this)) {
            showState(ErrorCode.NET_WORK_ERROR)
            val refresh = findViewById<MaterialRefreshLayout>(R.id.rl_search)
            if (isLoadMore) refresh.setLoadingMore(false) else refresh.setRefreshing(false)
            return
        }
        viewModel.searchByKey(key, isLoadMore)
    }

    private fun showState(code: ErrorCode) {
        val state = findViewById<TextView>(R.id.tv_state)
        when (SearchErrorCodeSwitchMap.`$SwitchMap$sg$bigo$cupid$featuresearch$SearchActivity$ErrorCode`[code.ordinal]) {
            1 -> state.visibility = View.GONE
            2 -> {
                state.setText(R.string.search_network_error)
                state.visibility = View.VISIBLE
            }
            3 -> {
                state.setText(R.string.search_empty)
                state.visibility = View.VISIBLE
            }
        }
    }
}
