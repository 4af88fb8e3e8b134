/*
 * Shows a matchmaker's profile in an invite confirmation dialog and reports when it is shown,
 * confirmed or cancelled. The flow matches GuestGuideConfirmDialog: bundle values fill the views
 * and the inherited roomId, guestNum and dialogType fields, which the click listeners later
 * report. This variant has no avatar rounding, status block or recommend reason. Its events carry
 * type 2.
 */
package sg.bigo.cupid.featureroom.cupidroom.guideconfirm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.statis.roomstat.RoomGuideInviteReport
import sg.bigo.cupid.widget.image.CupidImageView

class MakerGuideConfirmDialog : BaseGuideConfirmDialog() {
    override var TAG = "MakerGuideConfirmDialog"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppMethodBeat.i(38510)
        val view =
            inflater.inflate(R.layout.room_dialog_matchmaker_invite_room, null)
        AppMethodBeat.o(38510)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(38511)
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // A missing room id gives 0, and missing strings become empty.
            roomId = bundle.getLong("room_id")
            requireView().findViewById<CupidImageView>(R.id.iv_matchmaker)
                .setImageURL(bundle.getString("avatar", ""))
            requireView().findViewById<TextView>(R.id.tv_nickname).text =
                bundle.getString("nickname", "")
            requireView().findViewById<TextView>(R.id.tv_age).text =
                ResourceUtils.getString(
                    R.string.room_guide_age,
                    "${bundle.getInt("age", 0)}"
                )
            requireView().findViewById<TextView>(R.id.tv_address).text =
                bundle.getString("location", "")
            // guestNum and dialogType are read here only for reporting; nothing in this dialog's
            // layout depends on them.
            guestNum = bundle.getByte("guest_num", 0)
            dialogType = bundle.getString("dialog_type", "")
            // Sent only when arguments exist. With null arguments, clicks still report whatever
            // the inherited fields hold.
            RoomGuideInviteReport.SHOW_DIALOG.InviteReportEvent().also {
                it.type = 2
                it.roomId = roomId
                it.reportDialogType = getReportDialogType(dialogType)
                it.guestNum = guestNum
            }.send()
        }
        // The base action runs first, then the event is sent with field values read at click time.
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            AppMethodBeat.i(38508)
            onConfirmClick()
            RoomGuideInviteReport.CLICK_CONFIRM.InviteReportEvent().also {
                it.type = 2
                it.roomId = roomId
                it.reportDialogType = getReportDialogType(dialogType)
                it.guestNum = guestNum
            }.send()
            AppMethodBeat.o(38508)
        }
        requireView().findViewById<ImageView>(R.id.tv_cancel).setOnClickListener {
            AppMethodBeat.i(38509)
            onCancelClick()
            RoomGuideInviteReport.CLICK_CANCEL.InviteReportEvent().also {
                it.type = 2
                it.roomId = roomId
                it.reportDialogType = getReportDialogType(dialogType)
                it.guestNum = guestNum
            }.send()
            AppMethodBeat.o(38509)
        }
        AppMethodBeat.o(38511)
    }

    /**
     * Only calls the base class inside the trace bracket.
     */
    override fun onDestroyView() {
        AppMethodBeat.i(38514)
        super.onDestroyView()
        AppMethodBeat.o(38514)
    }
}
