/*
 * Shows a dialog that asks the current user to agree to unmute their own mic seat, with the
 * inviter's avatar and name. The inviter is loaded from the user info service in a coroutine.
 * Confirm sends a click stat, then either opens the phone-binding dialog or runs a mic permission
 * check. If permission is granted, the seat held by the current uid is set to MIC_OPEN; if it is
 * refused, the room activity's transfer view model is told. Cancel sends its own stat and
 * dismisses.
 */
package sg.bigo.cupid.featureroom.cupidroom.invitemic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.extension.lifecycleScope
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.featureroom.cupidroom.invitemic.dialog.InviteMicDialog as BaseInviteDialog
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomTransferViewModel
import sg.bigo.cupid.featureroom.cupidroom.util.RoomPermissionUtil
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceaccountapi.AccountService
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.serviceroomapi.micopt.EMicMuteType
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.serviceroomapi.tobmedia.MicMuteApi
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * Reads the inviter uid from the "from_uid" argument; with no usable value it falls back to the
 * room owner.
 */
class VoiceUnmuteAppliedDialog : BaseInviteDialog() {
    companion object {
        const val TAG = "VoiceUnmuteAppliedDialog"
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        AppMethodBeat.i(38677)
        // The layout is shared with the invite-to-mic dialog, so onViewCreated replaces its texts
        // with the unmute wording.
        val contentView = inflater.inflate(R.layout.room_dialog_invite_onmic, null)
        AppMethodBeat.o(38677)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(38678)
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            AppMethodBeat.i(38669)
            RoomCommonStatReport.CLICK_NORMAL_VOICE_ROOM_UNMUTE_VOICE_DIALOG_CONFIRM.StatBuilder(
                    roomId = ServiceLocator.get(RoomStatService::class.java).getCurrentRoomId()
            ).send()
            // A user who must bind a phone gets the binding dialog instead. No permission check
            // runs, and this dialog stays open.
            if (ServiceLocator.get(AccountService::class.java).isNeedBindPhone()) {
                Log.i(TAG, "tv_confirm be invite to mic isNeedBindPhone")
                ServiceLocator.get(AccountService::class.java).showBindPhoneDialog(activity, 10)
            } else {
                // The first lambda runs the unmute and the second handles a refusal; both dismiss
                // the dialog.
                RoomPermissionUtil.checkPermission({
                    AppMethodBeat.i(38665)

                    AppMethodBeat.i(38666)
                    // Unmute the seat held by the current user
                    roomEntity.micInfos.filter {
                        it.value.uid == ProtoConfig.getUid()
                    }.apply {
                        if (!isEmpty()) {
                            ServiceLocator.get(MicMuteApi::class.java).setMicMuteType(keys.first(), EMicMuteType.MIC_OPEN)
                        }
                    }
                    dismiss()
                    AppMethodBeat.o(38666)
                    AppMethodBeat.o(38665)
                }, {
                    AppMethodBeat.i(38667)
                    AppMethodBeat.i(38668)
                    dismiss()
                    (activity as? CupidRoomActivity)?.let { ViewModelHelper.getViewModel(it, CupidRoomTransferViewModel::class.java).micPermissionDenied.value = true }
                    AppMethodBeat.o(38668)
                    AppMethodBeat.o(38667)
                })
            }
            AppMethodBeat.o(38669)
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            AppMethodBeat.i(38670)
            RoomCommonStatReport.CLICK_NORMAL_VOICE_ROOM_UNMUTE_VOICE_DIALOG_CANCEL.StatBuilder(
                    roomId = ServiceLocator.get(RoomStatService::class.java).getCurrentRoomId()
            ).send()
            dismiss()
            AppMethodBeat.o(38670)
        }
        view.findViewById<TextView>(R.id.tv_intro).text =
                getString(R.string.room_voice_room_unmute_apply_dialog_msg)
        view.findViewById<TextView>(R.id.tv_confirm).text =
                getString(R.string.room_voice_room_unmute_apply_dialog_msg_agree)
        view.findViewById<TextView>(R.id.tv_cancel).text =
                getString(R.string.room_voice_room_unmute_apply_dialog_msg_cancel)
        // getLong returns 0 when the key is missing, and a null arguments bundle yields null. The
        // next line maps 0 to null, so both cases resolve to ownerUid.
        val fromUid = arguments?.getLong("from_uid")
        // Without an inviter uid the room holder is shown
        val reallyFromUid = (if (fromUid == 0L) null else fromUid) ?: roomEntity.ownerUid
        // The lookup is tied to the dialog's lifecycle scope. Only a result whose uid matches is
        // applied, and views are touched on the Fast_UI dispatcher. With no match, the avatar and
        // name keep their layout defaults.
        lifecycleScope.launch {
            ServiceLocator.get(IUserInfo::class.java).getUserBaseInfoByUidsCoroutines(listOf(reallyFromUid), false).forEach {
                if (it.uid == reallyFromUid) {
                    withContext(AppDispatchers.Fast_UI) {
                        view.findViewById<CupidImageView>(R.id.iv_user_image).apply {
                            setImageURL(it.avatar)
                        }
                        view.findViewById<TextView>(R.id.tv_nickname).apply {
                            text = it.name
                        }
                    }
                }
            }
        }
        // The show stat is sent every time the view is created, including when it is recreated.
        RoomCommonStatReport.SHOW_NORMAL_VOICE_ROOM_UNMUTE_VOICE_DIALOG.StatBuilder(
                roomId = ServiceLocator.get(RoomStatService::class.java).getCurrentRoomId()
        ).send()
        AppMethodBeat.o(38678)
    }

    /**
     * Only delegates to the base class, wrapped by the trace markers.
     */
    override fun onDestroyView() {
        AppMethodBeat.i(38682)
        super.onDestroyView()
        AppMethodBeat.o(38682)
    }

    /**
     * fromUid defaults to 0L, the same value onViewCreated treats as having no inviter.
     */
    class Builder {
        /**
         * 邀请方uid
         */
        var fromUid: Long = 0L

    }
}
