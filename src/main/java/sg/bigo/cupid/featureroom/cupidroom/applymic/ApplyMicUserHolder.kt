/*
 * Binds one mic applicant row: portrait, name, gender-styled age badge, money icon, location, and
 * a confirm button whose look and enabled state follow the applicant's confirm state. Tapping the
 * button, if the network check passes, sends a click stat, zeroes the transfer's list and dialog
 * states and starts the mic connection for that user. Tapping the row instead zeroes the same
 * states and publishes the user's uid.
 */
package sg.bigo.cupid.featureroom.cupidroom.applymic

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.getTransfer
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.micinvite.IMicInviteApi
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.util.NetworkCheckUtil
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder
import sg.bigo.mobile.android.factory.ServiceLocator

class ApplyMicUserHolder(itemView: View, adapter: BaseRecyclerAdapter)
    : BaseViewHolder<ApplyMicUserBean>(itemView, adapter) {

    override fun updateItem(data: ApplyMicUserBean, position: Int) {

        with(itemView) {

            // Views are looked up again on every bind, so nothing is cached between recycled rows.
            findViewById<CupidImageView>(R.id.userPortraint).setIsAsCircle(true)
            findViewById<CupidImageView>(R.id.userPortraint).setImageURL(data.userPortrait)

            findViewById<TextView>(R.id.userName).text = data.nickName
            // isMan picks the icon, the badge background and the age text color together; false
            // always selects the girl resources.
            findViewById<ImageView>(R.id.sexIcon).setImageResource(if (data.isMan) {
                R.drawable.room_list_man_icon
            } else {
                R.drawable.room_list_girl_icon
            })

            findViewById<View>(R.id.sexAndAgeBg).setBackgroundResource(if (data.isMan) {
                R.drawable.room_list_sex_and_age_man_bg
            } else {
                R.drawable.room_list_sex_and_age_girl_bg
            })

            findViewById<TextView>(R.id.ageText).setTextColor(ContextCompat.getColor(AppContext.getApplicationContext(),
                    if (data.isMan) {
                        R.color.room_sex_and_age_man_text_color
                    } else {
                        R.color.room_indicator
                    }))
            findViewById<TextView>(R.id.ageText).text = data.age.toString()

            // GONE rather than INVISIBLE, so the icon takes no space when money is not enough.
            findViewById<ImageView>(R.id.enoughMoneyIcon).visibility = if (data.isMoneyEnough) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Each branch sets all four button properties, so a recycled row carrying one of these
            // states does not keep the previous user's look.
            when (data.ensureMicState) {
                EEnsureMicState.ENUSRE_MIC -> {
                    findViewById<TextView>(R.id.ensureMic).isEnabled = true
                    findViewById<TextView>(R.id.ensureMic).background = ResourceUtils.getDrawable(R.drawable.common_btn_main_pink_selector)
                    findViewById<TextView>(R.id.ensureMic).setTextColor(ResourceUtils.getColor(R.color.tc4_text_white))
                    findViewById<TextView>(R.id.ensureMic).text = ResourceUtils.getString(R.string.room_apply_ensure)
                }
                EEnsureMicState.ENSURE_FIRST_MIC -> {
                    findViewById<TextView>(R.id.ensureMic).isEnabled = true
                    findViewById<TextView>(R.id.ensureMic).background = ResourceUtils.getDrawable(R.drawable.common_btn_main_pink_selector)
                    findViewById<TextView>(R.id.ensureMic).setTextColor(ResourceUtils.getColor(R.color.tc4_text_white))
                    findViewById<TextView>(R.id.ensureMic).text = ResourceUtils.getString(R.string.room_apply_ensure_first_mic)
                }
                // Disabling the button here means its click listener below does not run for users
                // already confirmed.
                EEnsureMicState.HAD_ENSURE -> {
                    findViewById<TextView>(R.id.ensureMic).isEnabled = false
                    findViewById<TextView>(R.id.ensureMic).background = ResourceUtils.getDrawable(R.drawable.commont_btn_main_white_selector)
                    findViewById<TextView>(R.id.ensureMic).setTextColor(ResourceUtils.getColor(R.color.tc3_text_light_grey))
                    findViewById<TextView>(R.id.ensureMic).text = ResourceUtils.getString(R.string.room_apply_had_ensure)
                }
            }

            findViewById<TextView>(R.id.settle).text = data.place

            // 确定上麦
            findViewById<TextView>(R.id.ensureMic).setOnClickListener {
                // With no network the tap ends here: no stat is sent, the states stay as they are
                // and no connection starts.
                if (!NetworkCheckUtil.checkNetwork(AppContext.getApplicationContext())) return@setOnClickListener
                // Secret rooms report under a different click event; both events carry the current
                // room id and the applicant uid as target.
                val clickStatParam = if (ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().secretType != ESecretType.SECRET_ROOM) {
                    RoomCommonStatReport.CLICK_APPLY_MIC_ENSURE
                } else {
                    RoomCommonStatReport.CLICK_SECRET_ROOM_APPLY_LIST_ENSURE
                }.StatBuilder(
                        roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId(),
                        tari_id = data.uid
                )
                clickStatParam.send()
                // Both states are cleared before the connection call, through getTransfer which
                // may return null, in which case nothing is cleared but the connection still
                // starts.
                getTransfer()?.applyListState?.value = 0
                getTransfer()?.applyDialogState?.value = 0
                //邀请上麦
                ServiceLocator.getInstance(IMicInviteApi::class.java).startMicConnect(data.isFirstMic,data.uid)
            }
            //点击外层：重置状态并传出该用户uid
            this.setOnClickListener {
                // Row taps do not check the network or start any connection; they only reset the
                // two states and hand the uid onward through clickedUserUid.
                getTransfer()?.applyListState?.value = 0
                getTransfer()?.applyDialogState?.value = 0
                getTransfer()?.clickedUserUid?.value = data.uid
            }
        }
    }
}
