/*
 * Binds one mic applicant's data to a list row: portrait, name, gender-styled icon and age badge,
 * age and place. The confirm button is styled from ensureMicState only when the current room
 * belongs to the user, and is hidden otherwise. Both the button and the whole row write to the
 * shared state returned by getTransfer(). A confirm click also reports a stat event and asks the
 * mic invite service to connect the applicant.
 */
package sg.bigo.cupid.featureroom.sevenroom.applymic

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.getTransfer
import sg.bigo.cupid.featureroom.cupidroom.applymic.ApplyMicUserBean
import sg.bigo.cupid.featureroom.cupidroom.applymic.EEnsureMicState
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.micinvite.IMicInviteApi
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.util.NetworkCheckUtil
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder
import sg.bigo.mobile.android.factory.ServiceLocator

class SRApplyMicUserHolder(itemView: View, adapter: BaseRecyclerAdapter) : BaseViewHolder<ApplyMicUserBean>(itemView, adapter) {

    override fun updateItem(data: ApplyMicUserBean, position: Int) {
        // The circle shape is set before the URL is loaded into the image.
        itemView.findViewById<CupidImageView>(R.id.userPortraint).setIsAsCircle(true)
        itemView.findViewById<CupidImageView>(R.id.userPortraint)
            .setImageURL(data.userPortrait)
        itemView.findViewById<TextView>(R.id.userName)
            .text = data.nickName
        // isMan picks the man resources. Any other value gets the girl icon, background, and
        // R.color.room_indicator for the age text.
        itemView.findViewById<ImageView>(R.id.sexIcon).setImageResource(
            if (data.isMan) {
                R.drawable.room_list_man_icon
            } else {
                R.drawable.room_list_girl_icon
            }
        )
        itemView.findViewById<View>(R.id.sexAndAgeBg).setBackgroundResource(
            if (data.isMan) {
                R.drawable.room_list_sex_and_age_man_bg
            } else {
                R.drawable.room_list_sex_and_age_girl_bg
            }
        )
        itemView.findViewById<TextView>(R.id.ageText).setTextColor(
            ContextCompat.getColor(
                AppContext.getApplicationContext(), if (data.isMan) {
                    R.color.room_sex_and_age_man_text_color
                } else {
                    R.color.room_indicator
                }
            )
        )

        itemView.findViewById<TextView>(R.id.ageText)
            .text = data.age.toString()

        // The money icon is hidden for every row, whatever the data says.
        itemView.findViewById<ImageView>(R.id.enoughMoneyIcon).visibility = View.GONE

        // The confirm button is configured only in the user's own room. Elsewhere it is set to
        // GONE.
        if (ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().isMyRoom()) {
            when (data.ensureMicState) {
                // A pending applicant gets an enabled pink button with white text.
                EEnsureMicState.ENUSRE_MIC -> {
                    itemView.findViewById<TextView>(R.id.ensureMic).isEnabled = true
                    itemView.findViewById<TextView>(R.id.ensureMic).background =
                        ResourceUtils.getDrawable(R.drawable.common_btn_main_pink_selector)
                    itemView.findViewById<TextView>(R.id.ensureMic).setTextColor(
                        ResourceUtils.getColor(
                            R.color.tc4_text_white
                        )
                    )
                    itemView.findViewById<TextView>(R.id.ensureMic).text =
                        ResourceUtils.getString(R.string.room_apply_ensure)
                }
                // An applicant who was already confirmed gets a disabled white button with grey
                // text.
                EEnsureMicState.HAD_ENSURE -> {
                    itemView.findViewById<TextView>(R.id.ensureMic).isEnabled = false
                    itemView.findViewById<TextView>(R.id.ensureMic).background =
                        ResourceUtils.getDrawable(
                            R.drawable.commont_btn_main_white_selector
                        )
                    itemView.findViewById<TextView>(R.id.ensureMic).setTextColor(
                        ResourceUtils.getColor(
                            R.color.tc3_text_light_grey
                        )
                    )
                    itemView.findViewById<TextView>(R.id.ensureMic).text =
                        ResourceUtils.getString(R.string.room_apply_had_ensure)
                }
                else -> {
                }
            }
        } else {
            itemView.findViewById<TextView>(R.id.ensureMic).visibility = View.GONE
        }

        itemView.findViewById<TextView>(R.id.settle).text = data.place
        // The listener is attached whether or not the button is visible. With no network the click
        // does nothing: no stat, no state change, no connect.
        itemView.findViewById<TextView>(R.id.ensureMic).setOnClickListener {
            if (!NetworkCheckUtil.checkNetwork(AppContext.getApplicationContext())) {
                return@setOnClickListener
            }
            RoomCommonStatReport.CLICK_NORMAL_SEVNE_ROOM_APPLY_MIC_LIST_ENSURE.StatBuilder(roomId = ServiceLocator.getInstance(
                RoomStatService::class.java
            ).getCurrentRoomId(), tari_id = data.uid).send()
            // Both states are set to 0 before the connect call. When getTransfer() returns null,
            // these updates are skipped, but startMicConnect still runs.
            getTransfer()?.applyListState?.value = 0
            getTransfer()?.applyDialogState?.value = 0
            // The service receives the applicant's isFirstMic flag and uid, in that order.
            ServiceLocator.getInstance(IMicInviteApi::class.java).startMicConnect(data.isFirstMic, data.uid)
        }

        // A tap on the row resets the same two states as the button does and publishes this
        // applicant's uid as clickedUserUid. It starts no mic connection and sends no stat.
        itemView.setOnClickListener {
            getTransfer()?.applyListState?.value = 0
            getTransfer()?.applyDialogState?.value = 0
            getTransfer()?.clickedUserUid?.value = data.uid
        }
    }
}
