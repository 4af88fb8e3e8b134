/*
 * Binds one invitable user's row: avatar, name, the sex-dependent icon, background and age colour,
 * a money badge, place, follow and friend tags, and either a select box or an invited label.
 * Clicking the row toggles that user's selection in the view model's list, then republishes the
 * list and the selected count. Clicking the avatar posts the user's uid to the room transfer. The
 * view model is supplied by the subclass and created lazily, once attachFragment is available.
 */
package sg.bigo.cupid.featureroom.cupidroom.inviteroom

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.getTransfer
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder

abstract class BaseInviteUserHolder<VM : BaseInviteUserViewModel>(itemView: View, adapter: BaseRecyclerAdapter) : BaseViewHolder<InviteUserBean>(itemView, adapter) {
    // 绑定的ViewModel
    private var mViewModel: VM? = null

    override fun updateItem(data: InviteUserBean, position: Int) {
        // Runs at most once per holder unless initViewModel returns null, in which case it is
        // tried again on the next bind; while the view model is null, row clicks change nothing.
        if (mViewModel == null && attachFragment != null) {
            mViewModel = initViewModel()
        }
        itemView.findViewById<CupidImageView>(R.id.userAvatar).setImageURL(data.userAvatar)
        itemView.findViewById<TextView>(R.id.userName).text = data.nickName
        itemView.findViewById<ImageView>(R.id.sexIcon).apply {
            setImageResource(if (data.isMan) {
                R.drawable.room_list_man_icon
            } else {
                R.drawable.room_list_girl_icon
            })
        }
        itemView.findViewById<View>(R.id.sexAndAgeBg).setBackgroundResource(if (data.isMan) {
            R.drawable.room_list_sex_and_age_man_bg
        } else {
            R.drawable.room_list_sex_and_age_girl_bg
        })
        itemView.findViewById<TextView>(R.id.ageText).setTextColor(ContextCompat.getColor(AppContext.getApplicationContext(), if (data.isMan) R.color.room_sex_and_age_man_text_color else R.color.room_indicator))
        itemView.findViewById<TextView>(R.id.ageText).text = data.age.toString()
        // Only male users with enough money show the badge; every other row hides it, so a
        // recycled row never keeps a stale badge.
        itemView.findViewById<ImageView>(R.id.enoughMoneyIcon).visibility = if (data.isMan && data.isMoneyEnough) {
            View.VISIBLE
        } else {
            View.GONE
        }
        itemView.findViewById<TextView>(R.id.settle).text = data.place
        // Invited users show the invited label instead of the select box, and the click handler
        // below also leaves their selection unchanged.
        if (data.isInvited) {
            itemView.findViewById<ImageView>(R.id.selectIcon).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.invitedStatus).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.selectIcon).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.invitedStatus).visibility = View.GONE
        }
        itemView.findViewById<ImageView>(R.id.selectIcon).isEnabled = data.enable
        itemView.findViewById<ImageView>(R.id.selectIcon).isSelected = data.selected
        itemView.findViewById<TextView>(R.id.followTag).visibility = if (data.isFollower) {
            View.VISIBLE
        } else {
            View.GONE
        }
        itemView.findViewById<TextView>(R.id.friendTag).visibility = if (data.isFriend) {
            View.VISIBLE
        } else {
            View.GONE
        }
        itemView.setOnClickListener {
            AppMethodBeat.i(38691)
            mViewModel?.apply {
                // toggle the selection of the clicked user unless already invited
                val users = getUserList()?.apply {
                    // Finds the user by uid in the view model's list and sets the inverse of the
                    // bound data's flag, so if data.selected is false the matched user becomes
                    // selected.
                    val current = find { user -> user.uid == data.uid }
                    if (current != null && !current.isInvited) {
                        current.selected = !data.selected
                    }
                }
                // The list goes to the view model first, then to userList observers; selectedCount
                // is recomputed last so that it counts the toggled state.
                updateUsers(users)
                userList.value = users
                selectedCount.value = getSelectedCount()
            }
            AppMethodBeat.o(38691)
        }
        itemView.findViewById<CupidImageView>(R.id.userAvatar).setOnClickListener {
            AppMethodBeat.i(38692)
            // If there is no transfer, the tap does nothing.
            getTransfer()?.clickedUserUid?.value = data.uid
            AppMethodBeat.o(38692)
        }
    }

    /**
     * Called only while attachFragment is non-null.
     */
    abstract fun initViewModel(): VM?
}
