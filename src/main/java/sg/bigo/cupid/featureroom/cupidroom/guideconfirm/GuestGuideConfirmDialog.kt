/*
 * Shows a guest's profile in an invite confirmation dialog and reports when the dialog is shown,
 * confirmed or cancelled. onCreateView inflates the layout. onViewCreated copies room id, profile
 * text, guest count and dialog type from the argument bundle into the views and into the inherited
 * roomId, guestNum and dialogType fields. The click listeners read those fields when they build
 * their report events. If arguments are null, nothing is filled and no show event is sent, but
 * both listeners are still attached.
 */
package sg.bigo.cupid.featureroom.cupidroom.guideconfirm

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.generic.RoundingParams
import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.common.ResourceUtils
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.statis.roomstat.RoomGuideInviteReport
import sg.bigo.cupid.widget.image.CupidImageView

/**
 * Every report event this dialog sends sets type 1, whereas MakerGuideConfirmDialog sends type 2.
 */
class GuestGuideConfirmDialog : BaseGuideConfirmDialog() {
    override var TAG = "GuestGuideConfirmDialog"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Each AppMethodBeat.i call is paired with an AppMethodBeat.o of the same id before the
        // method returns, so the method is bracketed for tracing.
        AppMethodBeat.i(38503)
        val view =
            inflater.inflate(R.layout.room_dialog_guest_invite_room, null)
        AppMethodBeat.o(38503)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(38504)
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // This getLong has no default, so a missing key gives 0.
            roomId = bundle.getLong("room_id")
            requireView().findViewById<TextView>(R.id.tv_nickname).text = bundle.getString("nickname", "")
            requireView().findViewById<CupidImageView>(R.id.iv_avatar).run {
                val genericDraweeHierarchy = hierarchy
                // Only the top two corners are rounded to 16dp and the bottom ones stay square.
                // Existing rounding params are edited in place, so their other settings are kept.
                if (genericDraweeHierarchy != null) {
                    // 圆角角度
                    if (genericDraweeHierarchy!!.roundingParams == null) {
                        val roundParams = RoundingParams()
                        roundParams.setCornersRadii(
                            ScreenUtils.dpToPxFloat(16F),
                            ScreenUtils.dpToPxFloat(16F),
                            ScreenUtils.dpToPxFloat(0F),
                            ScreenUtils.dpToPxFloat(0F)
                        )
                        hierarchy!!.roundingParams = roundParams
                    } else {
                        hierarchy!!.roundingParams!!.setCornersRadii(
                            ScreenUtils.dpToPxFloat(16F),
                            ScreenUtils.dpToPxFloat(16F),
                            ScreenUtils.dpToPxFloat(0F),
                            ScreenUtils.dpToPxFloat(0F)
                        )
                    }
                }
                this.setImageURL(bundle.getString("avatar", ""))
            }
            requireView().findViewById<TextView>(R.id.tv_age).text =
                ResourceUtils.getString(R.string.room_guide_age, "${bundle.getInt("age", 0)}")
            requireView().findViewById<TextView>(R.id.tv_address).text = bundle.getString("location", "")
            val tipsStr = ResourceUtils.getString(R.string.room_guide_recommend_reason)
            val contentStr = bundle.getString("content", "")
            // A missing content string leaves only the recommend-reason prefix.
            requireView().findViewById<TextView>(R.id.tv_recommend_reason).text = tipsStr + contentStr
            // A missing guest count reads as 0, which falls to the else branch below.
            guestNum = bundle.getByte("guest_num", 0)
            dialogType = bundle.getString("dialog_type", "")
            requireView().findViewById<LinearLayout>(R.id.room_status_bg).run {
                // A guest count of 1 shows the waiting background, text and icon. A count of 2, or
                // any other value including 0, shows the dating state.
                when (guestNum) {
                    1.toByte() -> {
                        setBackground(ResourceUtils.getDrawable(R.drawable.room_guide_room_dialog_waiting_bg))
                        requireView().findViewById<TextView>(R.id.room_status_text).text = ResourceUtils.getString(R.string.room_status_waiting)
                        requireView().findViewById<CupidImageView>(R.id.room_status).setActualImageResource(R.drawable.room_guide_room_dialog_waiting_icon)
                    }
                    2.toByte() -> {
                        setBackground(ResourceUtils.getDrawable(R.drawable.room_guide_room_dialog_dating_bg))
                        requireView().findViewById<TextView>(R.id.room_status_text).text = ResourceUtils.getString(R.string.room_status_dating)
                        requireView().findViewById<CupidImageView>(R.id.room_status).setImageURL(Uri.parse("res://sg.bigo.cupid/${R.drawable.room_guide_room_dialog_dating_icon}").toString())
                    }
                    else -> {
                        setBackground(ResourceUtils.getDrawable(R.drawable.room_guide_room_dialog_dating_bg))
                        requireView().findViewById<TextView>(R.id.room_status_text).text = ResourceUtils.getString(R.string.room_status_dating)
                        requireView().findViewById<CupidImageView>(R.id.room_status).setImageURL(Uri.parse("res://sg.bigo.cupid/${R.drawable.room_guide_room_dialog_dating_icon}").toString())
                    }
                }
            }
            // Sent once per view creation, and only when arguments exist.
            RoomGuideInviteReport.SHOW_DIALOG.InviteReportEvent().also {
                it.type = 1
                it.roomId = roomId
                it.reportDialogType = getReportDialogType(dialogType)
                it.guestNum = guestNum
            }.send()
        }
        // The base confirm action runs before the report is sent. The report uses field values
        // read at click time.
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            AppMethodBeat.i(38501)
            onConfirmClick()
            RoomGuideInviteReport.CLICK_CONFIRM.InviteReportEvent().also {
                it.type = 1
                it.roomId = roomId
                it.reportDialogType = getReportDialogType(dialogType)
                it.guestNum = guestNum
            }.send()
            AppMethodBeat.o(38501)
        }
        requireView().findViewById<ImageView>(R.id.tv_cancel).setOnClickListener {
            AppMethodBeat.i(38502)
            onCancelClick()
            RoomGuideInviteReport.CLICK_CANCEL.InviteReportEvent().also {
                it.type = 1
                it.roomId = roomId
                it.reportDialogType = getReportDialogType(dialogType)
                it.guestNum = guestNum
            }.send()
            AppMethodBeat.o(38502)
        }
        AppMethodBeat.o(38504)
    }

    /**
     * Only delegates to the base class, wrapped in the trace bracket.
     */
    override fun onDestroyView() {
        AppMethodBeat.i(38507)
        super.onDestroyView()
        AppMethodBeat.o(38507)
    }
}
