/*
 * Base screen for choosing room users to invite, with a refreshable RecyclerView, a batch-select
 * icon and an invite button. Subclasses supply the view model class, the row holder class and two
 * report hooks. onViewCreated gets the view model, copies mSex into it, wires the adapter, then
 * calls initView and initObserver. Click handlers change selection and invite flags through the
 * view model. The LiveData observers then redraw the rows, button text and enabled states from it.
 * setSex must be called before onViewCreated for its value to reach the view model.
 */
package sg.bigo.cupid.featureroom.cupidroom.inviteroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.featureroom.cupidroom.applymic.ApplyMicDialogViewModel
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.util.NetworkCheckUtil
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.smartrefresh.SmartRefreshLayout
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 *@des 邀请列表的基类界面
 *
 */
abstract class BaseInviteUserListFragment<VM : BaseInviteUserViewModel, VH : BaseInviteUserHolder<VM>> : BaseRoomFragment() {

    /**
     * Typed as the base view model rather than VM, so only base members are reachable here.
     */
    protected var mViewModel: BaseInviteUserViewModel? = null
    private var mDialogViewModel: ApplyMicDialogViewModel? = null
    private var mAdapter : BaseRecyclerAdapter? = null
    /**
     * Read only once, in onViewCreated; a later setSex call does not update the view model.
     */
    protected var mSex = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.room_fragment_room_user_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to this fragment, so it is shared with the holders created by
        // the adapter below.
        mViewModel = ViewModelHelper.getViewModel(this, getViewModelClz())
        mViewModel?.sex = mSex

        // With no context, no adapter is made; later mAdapter calls then do nothing because of the
        // safe calls.
        context?.let {
            mAdapter = BaseRecyclerAdapter(this, it)
            // One view type is registered, so every row is built by the subclass holder under
            // InviteUserBean.INVITE_USER_TYPE_ID.
            mAdapter?.registerHolder(
                    getViewHolderClz(),
                    InviteUserBean.INVITE_USER_TYPE_ID
            )

            requireView().findViewById<RecyclerView>(R.id.applyMicList).layoutManager = LinearLayoutManager(
                    it)
            requireView().findViewById<RecyclerView>(R.id.applyMicList).adapter = mAdapter
        }

        initView()
        initObserver()
    }

    fun setDialogViewModel(viewModel: ApplyMicDialogViewModel?) {
        mDialogViewModel = viewModel
    }

    fun setSex(sex: Int) {
        mSex = sex
    }

    protected open fun initView() {
        // Toggles batch selection: if not everything is selected, users are picked; otherwise the
        // whole selection is cleared.
        requireView().findViewById<ImageView>(R.id.batchSelectIcon).setOnClickListener {
            mViewModel?.apply {
                if (!isAllSelected()) {
                    val users = getUserList()
                    users?.let { list ->
                        list.forEach { userBean ->
                            if (!userBean.isInvited && !userBean.selected && !isAllSelected()) {
                                userBean.selected = true
                            }
                        }

                        updateUsers(list)
                    }

                    // Posting the list back runs the userList observer, which re-renders rows.
                    // Posting the count updates the invite button.
                    userList.value = users
                    selectedCount.value = getSelectedCount()
                } else {
                    clearSelection()
                }
            }

            // Runs in both branches so row checkmarks match the new selection.
            mAdapter?.notifyDataSetChanged()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setOnLoadMoreListener( { refreshLayout ->
            mViewModel?.loadUsers()
        })

        requireView().findViewById<TextView>(R.id.inviteGuestRoom).setOnClickListener {
            // When offline, nothing is reported and no invite is sent.
            if (!NetworkCheckUtil
                            .checkNetwork(AppContext.getApplicationContext())) {
                return@setOnClickListener
            }

            reportClickInviteGuestEvent()

            mViewModel?.apply {
                // The invite runs in the view model's coroutine scope. Its outcome comes back
                // through the inviteResult observer, not here.
                viewModelScope.launch {
                    inviteGuest(this@apply)
                }
            }
        }

        requireView().findViewById<TextView>(R.id.goInviteGuest).setOnClickListener {
            // Switches the dialog to tab index 1. This does nothing if setDialogViewModel was
            // never called.
            mDialogViewModel?.setTab(1)

            RoomCommonStatReport.CLICK_CUPID_NORMAL_ROOM_INVITE_GUEST.StatBuilder(
                    roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()
            ).send()

        }
    }

    protected open fun initObserver() {
        mViewModel?.apply {
            // Null emissions are ignored. An empty list hands off to handleNoContent, and any
            // other list shows the list views and hides the empty state.
            userList?.observe(this@BaseInviteUserListFragment, Observer { users ->
                if (users == null) {
                    return@Observer
                }

                if (users.isEmpty()) {
                    handleNoContent()
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.none_content_layout)
                            .visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.batchSelectLayout)
                            .visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.applyMicList)
                            .visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.inviteGuestRoom)
                            .visibility = View.VISIBLE

                    // The batch icon is disabled when the view model reports full, and also when
                    // the view model is missing.
                    requireView().findViewById<ImageView>(R.id.batchSelectIcon).isEnabled = mViewModel?.isFull()?.not() ?: false
                    mAdapter?.setData(users)
                    mAdapter?.notifyDataSetChanged()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }
            })

            selectedCount?.observe(this@BaseInviteUserListFragment, Observer { count ->
                if (count == null || count != 0) {
                    // The limit is the view model's invite count capped at 20. For example, 35
                    // shows 20, 8 shows 8, and no view model shows 0.
                    val limit = (mViewModel?.getInviteCount() ?: 0).coerceAtMost(20)
                    requireView().findViewById<TextView>(R.id.inviteGuestRoom).text = ResourceUtils.getString(
                            R.string.room_invite_guest_with_number, count, limit )
                    requireView().findViewById<TextView>(R.id.inviteGuestRoom).isEnabled = true
                } else {
                    // A zero count shows the empty label and disables the button, so an invite
                    // cannot be sent with nothing selected.
                    requireView().findViewById<TextView>(R.id.inviteGuestRoom).text = ResourceUtils.getString(R.string.room_invite_guest_empty)
                    requireView().findViewById<TextView>(R.id.inviteGuestRoom).isEnabled = false
                }

                requireView().findViewById<ImageView>(R.id.batchSelectIcon).run {
                    isEnabled = mViewModel?.isFull()?.not() ?: false
                    // The selected state mirrors whether every selectable user is chosen, so the
                    // icon can draw a checked look.
                    isSelected = mViewModel?.isAllSelected() == true
                }
            })

            inviteResult?.observe(this@BaseInviteUserListFragment, Observer { result ->
                if (result == null) {
                    return@Observer
                }

                // first is the success flag. second is formatted into the success toast.
                if (result.first) {
                    ToastUtils.show(ResourceUtils.getString(R.string.room_invite_guest_success, result.second))
                    mViewModel?.apply {
                        val users = getUserList()
                        users?.let { list ->
                            list.forEach {
                                // Invited users are marked before the selection is cleared, so
                                // batch select skips them afterwards through the isInvited check.
                                if (it.selected) {
                                    it.isInvited = true
                                }
                            }
                        }

                        userList.value = users
                        selectedCount.value = getSelectedCount()
                        // Cleared after the list and count are posted, so the invited flags are
                        // already set on the shared list.
                        clearSelection()
                    }
                } else {
                    ToastUtils.show(ResourceUtils.getString(R.string.room_invite_guest_failed))
                }
            })

            refreshDone?.observe(this@BaseInviteUserListFragment, Observer { done ->
                if (done == true) {
                    // A true value ends the refresh spinner and resets the no-more-data flag, so
                    // loading can resume after a reset.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                }
            })
        }
    }

    abstract fun getViewModelClz(): Class<VM>

    abstract fun getViewHolderClz(): Class<VH>

    /**
     * Called from outside to reload. The selection is cleared first so no stale picks survive
     * reset; the exposure report is sent afterwards.
     */
    fun refreshList() {
        mViewModel?.clearSelection()
        mViewModel?.reset()
        reportInviteListExposedEvent()
    }

    /**
     * The default empty state hides the list, batch bar and invite button, and ends any running
     * refresh. Subclasses may override it.
     */
    open fun handleNoContent() {
        requireView().findViewById<ConstraintLayout>(R.id.none_content_layout)
                .visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.batchSelectLayout)
                .visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.applyMicList)
                .visibility = View.GONE
        requireView().findViewById<TextView>(R.id.inviteGuestRoom)
                .visibility = View.GONE

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    /**
     * Called on every refreshList call.
     */
    protected abstract fun reportInviteListExposedEvent()

    /**
     * Called on each invite click that passes the network check, before the invite starts.
     */
    protected abstract fun reportClickInviteGuestEvent()


}
