package sg.bigo.cupid.featureroom.cupidroom.applymic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.featureroom.cupidroom.inviteroom.BaseInviteUserListFragment
import sg.bigo.cupid.featureroom.cupidroom.inviteroom.everonmic.InviteLinkMicUserListFragment
import sg.bigo.cupid.featureroom.cupidroom.inviteroom.friend.InviteFriendUserListFragment
import sg.bigo.cupid.featureroom.cupidroom.inviteroom.online.InviteOnlineUserListFragment

/**
 * The owner's apply dialog, laid by the room screen while it is open: its tabs are the wait list
 * ([ApplyMicListFragment]) and the lists of users to invite into the room (online, once on a mic, friends).
 */
class ApplyMicDialog : BaseRoomFragment() {

    /** The sex of the users listed (1 men, 2 women, 0 all); set before the view is created. */
    var sex: Int = 0

    private val tabs = intArrayOf(R.id.tabApplyList, R.id.tabInviteOnline, R.id.tabInviteEverOnMic, R.id.tabInviteFriend)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.room_dialog_apply_mic, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = ViewModelHelper.getViewModel(this, ApplyMicDialogViewModel::class.java)
        tabs.forEachIndexed { index, id -> view.findViewById<View>(id).setOnClickListener { model.setTab(index) } }
        model.tab.observe(viewLifecycleOwner, Observer { showTab(it ?: 0, model) })
        if (model.tab.value == null) {
            model.setTab(0)
        }
    }

    private fun showTab(index: Int, model: ApplyMicDialogViewModel) {
        tabs.forEachIndexed { i, id -> requireView().findViewById<View>(id).isSelected = i == index }
        val page = when (index) {
            1 -> InviteOnlineUserListFragment()
            2 -> InviteLinkMicUserListFragment()
            3 -> InviteFriendUserListFragment()
            else -> ApplyMicListFragment().apply { sex = this@ApplyMicDialog.sex }
        }
        (page as? BaseInviteUserListFragment<*, *>)?.apply {
            setSex(sex)
            setDialogViewModel(model)
        }
        childFragmentManager.beginTransaction().replace(R.id.applyMicDialogPage, page).commitNow()
        (page as? BaseInviteUserListFragment<*, *>)?.refreshList()
    }
}
