/*
 * Binds this invite-list row holder to an InviteLinkMicUserListViewModel looked up through
 * ViewModelHelper from the row's attached fragment.
 */
package sg.bigo.cupid.featureroom.cupidroom.inviteroom.everonmic

import android.view.View
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.cupidroom.inviteroom.BaseInviteUserHolder
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter

class InviteLinkMicUserHolder(
    itemView: View,
    adapter: BaseRecyclerAdapter,
) : BaseInviteUserHolder<InviteLinkMicUserListViewModel>(itemView, adapter) {

    /**
     * Yields null while no fragment is attached, so no view model is looked up without one.
     */
    override fun initViewModel(): InviteLinkMicUserListViewModel? {
        if (attachFragment != null) {
            return ViewModelHelper.getViewModel(attachFragment!!, InviteLinkMicUserListViewModel::class.java)
        }
        return null
    }
}
