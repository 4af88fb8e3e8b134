/*
 * Binds one row of a room's online-user list. The row's status picks which of the owner icon,
 * invite button or grey status text is shown. The rest of the row is then filled from the bean:
 * avatar, name, location, sex and age badge, and, in two room types, a contribution rank badge.
 * Tapping the row pushes the user's uid into getTransfer()'s clickedUserUid. Tapping the invite
 * button runs InviteClickListener, which checks the network, reports a stat event and asks the
 * attached fragment's OnlineUserListViewModel to invite the user, sometimes after a fee-choice
 * dialog. The room type is read from the shared roomEntity at bind time and again at click time.
 */
package sg.bigo.cupid.featureroom.cupidroom.onlinelist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.getTransfer
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.util.NetworkCheckUtil
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder

class OnlineUserHolder(itemView: View, adapter: BaseRecyclerAdapter) : BaseViewHolder<OnlineUserBean>(itemView, adapter) {

    override fun updateItem(data: OnlineUserBean, position: Int) {
        AppMethodBeat.i(39259)
        // Each branch sets the visibility of all three views (matchmakerIcon, inviteMic,
        // grayText), so a recycled holder never keeps them from the row it showed before.
        when (data.status) {
            OnLineUserStatus.OWNER -> {
                itemView.findViewById<ImageView>(R.id.matchmakerIcon).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.matchmakerIcon).setImageResource(R.drawable.room_matchmaker_icon)
                itemView.findViewById<TextView>(R.id.inviteMic).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.grayText).visibility = View.GONE
            }
            OnLineUserStatus.NORMAL_IN_AUDIENCE -> {
                itemView.findViewById<ImageView>(R.id.matchmakerIcon).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.inviteMic).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.grayText).visibility = View.GONE
            }
            OnLineUserStatus.ON_MIC -> {
                itemView.findViewById<ImageView>(R.id.matchmakerIcon).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.inviteMic).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.grayText).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.grayText).text = ResourceUtils.getString(R.string.room_mic_invite_in_mic)
            }
            OnLineUserStatus.APPLY_MIC -> {
                itemView.findViewById<ImageView>(R.id.matchmakerIcon).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.inviteMic).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.grayText).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.grayText).text = ResourceUtils.getString(R.string.room_mic_invite_apply)
            }
            // An already-invited user gets a disabled invite button with grey styling and the
            // "invited" text.
            OnLineUserStatus.INVITE_MIC -> {
                itemView.findViewById<ImageView>(R.id.matchmakerIcon).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.inviteMic).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.grayText).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.inviteMic).isEnabled = false
                itemView.findViewById<TextView>(R.id.inviteMic).background = ResourceUtils.getDrawable(R.drawable.commont_btn_main_white_selector)
                itemView.findViewById<TextView>(R.id.inviteMic).setTextColor(ResourceUtils.getColor(R.color.tc3_text_light_grey))
                itemView.findViewById<TextView>(R.id.inviteMic).text = ResourceUtils.getString(R.string.room_mic_invited)
            }
            else -> {
                itemView.findViewById<ImageView>(R.id.matchmakerIcon).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.inviteMic).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.grayText).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.inviteMic).isEnabled = true
                itemView.findViewById<TextView>(R.id.inviteMic).background = ResourceUtils.getDrawable(R.drawable.common_btn_outline_selector)
                itemView.findViewById<TextView>(R.id.inviteMic).setTextColor(ResourceUtils.getColor(R.color.c2_btn))
                itemView.findViewById<TextView>(R.id.inviteMic).text = ResourceUtils.getString(R.string.room_mic_invite)
            }
        }
        itemView.findViewById<CupidImageView>(R.id.userPortraint).setIsAsCircle(true)
        itemView.findViewById<CupidImageView>(R.id.userPortraint).setImageURL(data.imgUrl)
        itemView.findViewById<TextView>(R.id.userName).text = data.name
        itemView.findViewById<TextView>(R.id.settle).text = data.location
        itemView.findViewById<ImageView>(R.id.sexIcon).setImageResource(if (data.isMan) R.drawable.room_list_man_icon else R.drawable.room_list_girl_icon)
        itemView.findViewById<View>(R.id.sexAndAgeBg).setBackgroundResource(if (data.isMan) R.drawable.room_list_sex_and_age_man_bg else R.drawable.room_list_sex_and_age_girl_bg)
        itemView.findViewById<TextView>(R.id.ageText).setTextColor(
                ContextCompat.getColor(AppContext.getApplicationContext(), if (data.isMan) R.color.room_sex_and_age_man_text_color else R.color.room_indicator))
        itemView.findViewById<TextView>(R.id.ageText).text = "${data.age}"
        // In CUPID_NORMAL_SEVEN_ROOM_TYPE the rose icon stays hidden even when hasRose is true.
        itemView.findViewById<ImageView>(R.id.enoughMoneyIcon).visibility = if (roomEntity.roomType == ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE) View.GONE else
            if (data.hasRose) View.VISIBLE else View.GONE
        // A new listener is attached on every bind, so the button always acts on the bean bound
        // last.
        itemView.findViewById<TextView>(R.id.inviteMic).setOnClickListener(InviteClickListener(this, data))
        // The rank badge is set only in these two room types; otherwise roseCount and topOneAvatar
        // are not touched here.
        if (roomEntity.roomType == ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE
                || roomEntity.roomType == ERoomType.VOICE_ROOM_TYPE) {
            // A contribution of zero or less hides both the count and the top-one avatar.
            if (data.user.contribution <= 0) {
                itemView.findViewById<TextView>(R.id.roseCount).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.topOneAvatar).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.roseCount).visibility = View.VISIBLE
                // Position is used as a rank: position 1 gets the top-one avatar and first-place
                // background, 2 and 3 get their own backgrounds, and 4 or more share the
                // after-third background.
                itemView.findViewById<ImageView>(R.id.topOneAvatar).visibility = if (position == 1) View.VISIBLE else View.GONE
                itemView.findViewById<TextView>(R.id.roseCount).text = convertToDisplay(data.user.contribution)
                itemView.findViewById<TextView>(R.id.roseCount).setBackgroundResource(
                        when (position) {
                            1 -> R.drawable.room_contribution_rank_first_bg
                            2 -> R.drawable.room_contribution_rank_second_bg
                            3 -> R.drawable.room_contribution_rank_third_bg
                            else -> R.drawable.room_contribution_rank_after_third_bg
                        }
                )
            }
        }
        // If getTransfer() returns null, the tap does nothing.
        itemView.setOnClickListener {
            AppMethodBeat.i(39258)
            getTransfer()?.clickedUserUid?.value = data.uid
            AppMethodBeat.o(39258)
        }
        AppMethodBeat.o(39259)
    }

    // Values outside 0..999 are shown in thousands with one decimal digit, e.g. "1.2k"
    private fun convertToDisplay(contribution : Int): String {
        AppMethodBeat.i(39261)
        // In this file the method is only reached with a contribution above zero.
        return if (contribution in 0..999) {
            AppMethodBeat.o(39261)
            ResourceUtils.getString(R.string.room_contribution_list_rose_item, contribution)
        } else {
            // Example: 12345 gives m = 12, and 12345 % 1000 / 100 = 3, so k = '3' and the result
            // is "12.3k". The tenths digit is cut off, not rounded, so 1999 gives "1.9k".
            val m = contribution / 1000
            val k = "${contribution % 1000 / 100}"[0]
            AppMethodBeat.o(39261)
            return ResourceUtils.getString(R.string.room_contribution_list_rose_item,
                    StringBuilder().apply {
                        append(m)
                        // A zero tenths digit is dropped: 1000 gives "1k", not "1.0k".
                        if (k != '0') {
                            append(".").append(k)
                        }
                    }.append("k").toString()
            )
        }
    }

    /**
     * Keeps the holder so it can reach attachFragment and the stat report, and keeps the bean
     * bound when the listener was made.
     */
    private class InviteClickListener(private val holder: OnlineUserHolder, private val bean: OnlineUserBean) : View.OnClickListener {
        override fun onClick(v: View?) {
            AppMethodBeat.i(39257)
            // Without a network connection the click returns before any report or invite.
            if (!NetworkCheckUtil.checkNetwork(AppContext.getApplicationContext())) {
                AppMethodBeat.o(39257)
                return
            }
            // The click is reported before the fragment check, so it is counted even when
            // attachFragment is null and no invite follows.
            holder.reportClickInviteMicEvent(bean.uid)
            holder.attachFragment?.let { fragment ->
                val vm = ViewModelHelper.getViewModel(fragment, OnlineUserListViewModel::class.java)
                // Only a male user in CUPID_ROOM brings up the fee dialog, after reporting that
                // the fee window was shown. The dialog's callback passes its free flag to
                // onInviteJoinMic.
                if (bean.isMan && roomEntity.roomType == ERoomType.CUPID_ROOM) {
                    RoomCommonStatReport.WINDOW_INVITE_FEE.Builder().report()

                    val chooseMoneyDialog = InvitorChooseMoneyDialog.getInstance { free ->
                        AppMethodBeat.i(39256)
                        vm.onInviteJoinMic(free, bean.uid)
                        AppMethodBeat.o(39256)
                    }
                    chooseMoneyDialog.show(fragment.requireActivity().supportFragmentManager, "InvitorChooseMoneyDialog")
                } else {
                    // Every other case invites at once with free set to false.
                    vm.onInviteJoinMic(false, bean.uid)
                }
            }
            AppMethodBeat.o(39257)
        }
    }

    /**
     * CUPID_ROOM reports CLICK_INVITE_MIC, and every other room type reports the seven-room
     * member-list event. Both events carry the invited user's uid.
     */
    private fun reportClickInviteMicEvent(uid : Long) {
        AppMethodBeat.i(39262)
        if (roomEntity.roomType == ERoomType.CUPID_ROOM) {
            RoomCommonStatReport.CLICK_INVITE_MIC.Builder().apply { connectUserUid = uid }.report()
        } else {
            RoomCommonStatReport.CLICK_NORMAL_SEVNE_ROOM_MEMBER_LIST_INVITE.Builder().apply { connectUserUid = uid }.report()
        }
        AppMethodBeat.o(39262)
    }

}
