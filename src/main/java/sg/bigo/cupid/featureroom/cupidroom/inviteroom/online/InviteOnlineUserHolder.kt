/*
 * Supplies the invite-online row holder with the online-user list view model, leaving row binding
 * to the shared base invite holder.
 */
package sg.bigo.cupid.featureroom.cupidroom.inviteroom.online

import android.view.View

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.cupidroom.inviteroom.BaseInviteUserHolder
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter

class InviteOnlineUserHolder(itemView: View, adapter: BaseRecyclerAdapter) : BaseInviteUserHolder<InviteOnlineUserListViewModel>(itemView,adapter) {
    init {
        AppMethodBeat.i(38762)
        AppMethodBeat.o(38762)
    }

    override fun initViewModel(): InviteOnlineUserListViewModel? {
        AppMethodBeat.i(38760)
        // Without an attached fragment this returns null; otherwise ViewModelHelper yields the
        // online list view model for that fragment.
        val vm = attachFragment?.let {
            ViewModelHelper.getViewModel(it, InviteOnlineUserListViewModel::class.java)
        }
        AppMethodBeat.o(38760)
        return vm
    }
}
