/*
 * Supplies the invite-friend row holder with its list view model, leaving row binding to the
 * shared base invite holder.
 */
package sg.bigo.cupid.featureroom.cupidroom.inviteroom.friend

import android.view.View

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.cupidroom.inviteroom.BaseInviteUserHolder
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter

class InviteFriendUserHolder(itemView: View, adapter: BaseRecyclerAdapter):BaseInviteUserHolder<InviteFriendUserListViewModel>(itemView,adapter) {
    init {
        AppMethodBeat.i(38735)
        AppMethodBeat.o(38735)
    }

    override fun initViewModel(): InviteFriendUserListViewModel? {
        AppMethodBeat.i(38733)
        // Stays null while no fragment is attached; otherwise the view model is fetched through
        // ViewModelHelper for that fragment.
        val vm = attachFragment?.let {
            ViewModelHelper.getViewModel(it,InviteFriendUserListViewModel::class.java)
        }
        AppMethodBeat.o(38733)
        return vm
    }
}
