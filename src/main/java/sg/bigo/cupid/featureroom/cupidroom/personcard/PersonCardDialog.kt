package sg.bigo.cupid.featureroom.cupidroom.personcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomBottomDialog
import sg.bigo.cupid.featureroom.cupidroom.giftpanel.GiftPanelComponent
import sg.bigo.cupid.servicecontactinfoapi.UserInfo

/**
 * The person card: a tapped user's profile (avatar, name, age and sex, level, place and height, intro, guard), the way
 * to their profile page, the send-gift button (a chat for a friend, a gift that adds a friend for anyone else) and, for
 * the room's owner, the mute of the user's chat and the kick out of the room, through the room service.
 */
class PersonCardDialog : BaseRoomBottomDialog() {

    companion object {
        private const val KEY_UID = "uid"

        fun getViewModel(dialog: PersonCardDialog): PersonCardViewModel? = dialog.model

        /** Opens the card of the given user. */
        fun show(fragmentManager: FragmentManager, uid: Long): PersonCardDialog = PersonCardDialog().also {
            it.arguments = Bundle().apply { putLong(KEY_UID, uid) }
            it.show(fragmentManager)
        }
    }

    private var model: PersonCardViewModel? = null

    fun findViewById(id: Int): View = requireView().findViewById(id)

    /** The user's sex as the profile gives it (1 a man). */
    fun isMale(info: UserInfo): Boolean = info.sex == 1.toShort()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.room_dialog_person_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = ViewModelHelper.getViewModel(this, PersonCardViewModel::class.java)
        this.model = model
        model.userInfo.observe(viewLifecycleOwner, UserInfoObserver(this))
        model.guardInfo.observe(viewLifecycleOwner, GuardAvatarObserver(this))
        model.muteStatus.observe(viewLifecycleOwner, ChatBanObserver(this))
        model.sendGiftEvent.observe(viewLifecycleOwner, ChatNavigateObserver(this))
        model.addFriendEvent.observe(viewLifecycleOwner, Observer { if (it == true) openGiftPanel(model.uid) })
        model.hasOwnerPermission.observe(viewLifecycleOwner, Observer {
            view.findViewById<View>(R.id.ll_owner_op).visibility = if (it == true) View.VISIBLE else View.GONE
        })
        val sendGift = view.findViewById<TextView>(R.id.tv_send_gift)
        model.sendGiftBtnText.observe(viewLifecycleOwner, Observer { sendGift.text = it })
        model.sendGiftBtnBg.observe(viewLifecycleOwner, Observer { it?.let { bg -> sendGift.setBackgroundResource(bg) } })
        sendGift.setOnClickListener { model.onSendGiftClick() }
        view.findViewById<View>(R.id.iv_user_image).setOnClickListener(UserInfoClickListener(this))
        view.findViewById<View>(R.id.tv_forbid_chat).setOnClickListener(MuteClickListener(this))
        view.findViewById<View>(R.id.tv_kick_room).setOnClickListener(KickRoomClickListener(this))
        model.init(arguments?.getLong(KEY_UID) ?: 0L)
    }

    private fun openGiftPanel(uid: Long) {
        val manager = parentFragmentManager
        dismiss()
        GiftPanelComponent().apply {
            arguments = Bundle().apply { putLong("toUid", uid) }
        }.showPanel(manager)
    }
}
