/*
 * Shows a prompt inviting the current user onto a mic and reports show, accept and refuse events,
 * each with the room's id, type and secret type. onViewCreated wires the two buttons, fills the
 * intro text either from fixed strings or from a mic price fetched asynchronously, loads the
 * avatar and name for the uid passed as owner_uid, and schedules an automatic dismiss. The Builder
 * writes the free flag and owner uid into the fragment arguments, and onViewCreated reads them
 * back under the same keys. Accepting passes a phone-binding gate and then a permission check
 * before applyMic is requested.
 */
package sg.bigo.cupid.featureroom.cupidroom.invitemic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.android.synthetic.main.room_dialog_invite_onmic.*
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.common.extension.lifecycleScope
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.invitemic.dialog.InviteMicDialog as BaseInviteDialog
import sg.bigo.cupid.featureroom.cupidroom.invitemic.dialog.InviteDismissCallback
import sg.bigo.cupid.featureroom.cupidroom.util.RoomPermissionUtil
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceaccountapi.AccountService
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.micopt.IMicPriceInfoApi
import sg.bigo.cupid.serviceroomapi.micopt.PRICE_TYPE
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.statis.roomstat.AutoInviteReport
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AutoInviteDialog : BaseInviteDialog() {
    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppMethodBeat.i(38622)
        // Inflating with a null parent means the layout_ attributes on the layout's root are not
        // resolved against any container.
        val inflate = inflater.inflate(R.layout.room_dialog_invite_onmic, null)
        AppMethodBeat.o(38622)
        return inflate
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(38623)
        super.onViewCreated(view, savedInstanceState)
        val roomService = ServiceLocator.getInstance<IRoomService>(IRoomService::class.java)
        val roomEntity = roomService.getRoomEntity()
        // The show event is sent on every view creation, so a recreated view reports it again.
        AutoInviteReport.SHOW_AUTO_INVITE_DIALOG.Event(
            roomEntity.roomId,
            roomEntity.roomType.roomType,
            roomEntity.secretType.secretType
        ).report()
        tv_confirm.setOnClickListener({ v ->
            AppMethodBeat.i(38612)
            val userInfo = ServiceLocator.getInstance<AccountService>(AccountService::class.java)
            // When binding is needed, the handler returns here, so no accept event is sent, no
            // permission check runs and applyMic is never called. The dialog also stays open.
            if (userInfo.isNeedBindPhone()) {
                Log.i("AutoInviteDialog", "tv_confirm be invite to mic isNeedBindPhone")
                // The dialog type passed to showBindPhoneDialog stays 0 for any room type other
                // than the two checked. CUPID_ROOM gives 2 and CUPID_NORMAL_SEVEN_ROOM_TYPE gives
                // 4.
                var type = 0
                val roomType = roomEntity.roomType.roomType
                if (roomType == ERoomType.CUPID_ROOM.roomType) {
                    type = 2
                } else if (roomType == ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE.roomType) {
                    type = 4
                }
                ServiceLocator.getInstance<AccountService>(AccountService::class.java).showBindPhoneDialog(activity, type)
                AppMethodBeat.o(38612)
                return@setOnClickListener
            }
            // Only the first lambda reports acceptance and applies for the mic. The second one
            // only closes the dialog.
            RoomPermissionUtil.checkPermission({
                AppMethodBeat.i(38609)
                appScope.launch(AppDispatchers.Fast_UI) {
                    AppMethodBeat.i(38605)
                    // The room entity is read again here rather than reusing the one captured in
                    // onViewCreated. The report therefore carries the values current when this
                    // coroutine runs.
                    val acceptRoomEntity = ServiceLocator.getInstance<IRoomService>(IRoomService::class.java).getRoomEntity()
                    AutoInviteReport.CLICK_ACCEPT.Event(
                        acceptRoomEntity.roomId,
                        acceptRoomEntity.roomType.roomType,
                        acceptRoomEntity.secretType.secretType
                    ).report()
                    // Listeners are told the invite is gone before the mic application is sent,
                    // and the dialog closes last.
                    EventCenter.getPublisher(InviteDismissCallback::class.java).onInviteDismiss()
                    ServiceLocator.getInstance<IRoomService>(IRoomService::class.java).applyMic()
                    dismiss()
                    AppMethodBeat.o(38605)
                }
                AppMethodBeat.o(38609)
            }, {
                AppMethodBeat.i(38611)
                dismiss()
                AppMethodBeat.o(38611)
            })
            AppMethodBeat.o(38612)
        })
        tv_cancel.setOnClickListener({ v ->
            AppMethodBeat.i(38613)
            val refuseRoomService = ServiceLocator.getInstance<IRoomService>(IRoomService::class.java)
            val refuseRoomEntity = refuseRoomService.getRoomEntity()
            AutoInviteReport.CLICK_REFUSE.Event(
                refuseRoomEntity.roomId,
                refuseRoomEntity.roomType.roomType,
                refuseRoomEntity.secretType.secretType
            ).report()
            dismiss()
            AppMethodBeat.o(38613)
        })
        // Only a gender value of 1 shows a price- or free-dependent message and the agree label.
        // Any other value gets fixed text.
        if (ProtoConfig.getGender() == 1) {
            val arguments = arguments
            if (arguments != null && arguments.getBoolean("is_free")) {
                val string = getString(R.string.room_mic_be_invite_message_content)
                // The content string is a format with one slot. A free invite in a
                // CUPID_NORMAL_SEVEN_ROOM_TYPE room fills it with the seven-room free text, and
                // every other free invite uses the general free text.
                tv_intro.text = String.format(string,
                    getString(if (roomEntity.roomType == ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE) R.string.room_mic_be_invite_message_free_seven_room else R.string.room_mic_be_invite_message_free))
            } else {
                // The callback can run after the view is destroyed, which is why it checks the
                // view before touching tv_intro.
                ServiceLocator.getInstance<IMicPriceInfoApi>(IMicPriceInfoApi::class.java)
                    .getMicPriceInfo(false, PRICE_TYPE.APPLY_MIC_PRICE, { micPriceNum ->
                        AppMethodBeat.i(38615)
                        // The dialog may be gone by the time the price arrives.
                        if (this.view == null) {
                            AppMethodBeat.o(38615)
                            return@getMicPriceInfo
                        }
                        // The price number is formatted into the normal-invite string, which is
                        // then placed into the same content slot used by the free branch.
                        val s1: String = getString(R.string.room_mic_be_invite_message_content)
                        tv_intro.text = String.format(s1,
                            getString(R.string.room_mic_be_invite_message_normal, micPriceNum))
                        AppMethodBeat.o(38615)
                    })
            }
            tv_confirm.text = getString(R.string.room_mic_agree_on_mic)
        } else {
            tv_confirm.text = getString(R.string.room_mic_woman_agree_free_on_mic)
            tv_intro.text = getString(R.string.room_mic_be_invite_message_content_woman)
        }
        val arguments = arguments
        if (arguments != null) {
            // getLong returns 0 when the key is missing. The Builder always writes this key, and
            // its default is also 0.
            val ownerUid = arguments.getLong("owner_uid")
            lifecycleScope.launch {
                AppMethodBeat.i(38619)
                val iUserInfo = ServiceLocator.getInstance<IUserInfo>(IUserInfo::class.java)
                val userInfos = iUserInfo.getUserBaseInfoByUidsCoroutines(mutableListOf(ownerUid), false)
                // Only entries whose uid matches ownerUid update the views. If none match, the
                // avatar and nickname keep their layout defaults.
                userInfos.forEach { userInfo ->
                    if (userInfo.uid == ownerUid) {
                        // The lookup may resume off the UI thread, so the view writes are switched
                        // to Fast_UI.
                        withContext(AppDispatchers.Fast_UI) {
                            AppMethodBeat.i(38616)
                            iv_user_image.setImageURL(userInfo.avatar)
                            tv_nickname.text = userInfo.name
                            AppMethodBeat.o(38616)
                        }
                    }
                }
                AppMethodBeat.o(38619)
            }
        }
        // Dismiss automatically after 30 seconds
        lifecycleScope.launch {
            AppMethodBeat.i(38602)
            delay(30 * 1000L)
            dismiss()
            AppMethodBeat.o(38602)
        }
        AppMethodBeat.o(38623)
    }

    public override fun onDestroyView() {
        AppMethodBeat.i(38627)
        super.onDestroyView()
        AppMethodBeat.o(38627)
    }

    /**
     * Set isFree and ownerUid before calling build. Values changed afterwards do not reach a
     * dialog that was already built.
     */
    class Builder {
        var isFree: Boolean = false
        var ownerUid: Long = 0

        /**
         * Every dialog built here has non-null arguments, so the null checks in onViewCreated only
         * matter for instances created in other ways.
         */
        fun build(): AutoInviteDialog = AutoInviteDialog().also {
            it.arguments = Bundle().apply {
                putBoolean("is_free", isFree)
                putLong("owner_uid", ownerUid)
            }
        }
    }

    companion object {
        init {
            AppMethodBeat.i(38624)
            AppMethodBeat.o(38624)
        }
    }
}
