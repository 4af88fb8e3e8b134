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
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity
import sg.bigo.cupid.featureroom.cupidroom.loversbinding.LoversInfo
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.featureroom.cupidroom.giftpanel.GiftPanelComponent
import sg.bigo.cupid.servicecontactinfoapi.UserInfo

/**
 * The person card: a tapped user's profile (avatar, name, age and sex, level, place and height, intro, guard), the way
 * to their profile page, the send-gift button (a chat for a friend, a gift that adds a friend for anyone else) and, for
 * the room's owner, the mute of the user's chat and the kick out of the room, through the room service, the user's
 * mic (the invite to it, the kick off it, its mute) and lovers (bind, part); the report page.
 */
class PersonCardDialog : BaseRoomBottomDialog() {

    companion object {
        private const val KEY_UID = "uid"

        fun getViewModel(dialog: PersonCardDialog): PersonCardViewModel? = dialog.model

        /** The card's user, their lover, and the users on the man's and woman's seats (1 and 2). */
        fun getLoversInfo(dialog: PersonCardDialog): LoversInfo = LoversInfo(
            dialog.model?.uid ?: 0L, dialog.model?.loverUid?.value ?: 0L,
            roomEntity.micInfos[1.toShort()]?.uid ?: 0L, roomEntity.micInfos[2.toShort()]?.uid ?: 0L
        )

        /** Opens the card of the given user. */
        fun show(fragmentManager: FragmentManager, uid: Long): PersonCardDialog = PersonCardDialog().also {
            it.arguments = Bundle().apply { putLong(KEY_UID, uid) }
            it.show(fragmentManager)
        }
    }

    private var model: PersonCardViewModel? = null

    fun getModel(): PersonCardViewModel? = model

    /** The room screen the card is shown on. */
    val roomActivity: CupidRoomActivity?
        get() = activity as? CupidRoomActivity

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
        val micOp = view.findViewById<TextView>(R.id.tv_mic_op)
        model.micBtnText.observe(viewLifecycleOwner, Observer { micOp.text = it })
        model.micBtnEnabled.observe(viewLifecycleOwner, Observer { micOp.isEnabled = it == true })
        micOp.setOnClickListener { model.onMicBtnClick() }
        model.muteMicType.observe(viewLifecycleOwner, MuteMicObserver(this))
        model.micOpEnabled.observe(viewLifecycleOwner, Observer { view.findViewById<View>(R.id.tv_forbid_mic).isEnabled = it == true })
        view.findViewById<View>(R.id.tv_forbid_mic).setOnClickListener(MuteMicClickListener(this))
        model.kickMicEvent.observe(viewLifecycleOwner, KickMicObserver(this))
        model.invitorEvent.observe(viewLifecycleOwner, InvitorObserver(this))
        // a seated user with no lover can be bound to the other seat's user; one with a lover parted from them
        model.loverUid.observe(viewLifecycleOwner, Observer {
            val lover = it ?: 0L
            view.findViewById<View>(R.id.tv_bind_lovers).visibility =
                if (lover == 0L && getLoversInfo(this).isManAndGirlHere()) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.tv_bound_lovers).visibility = if (lover > 0L) View.VISIBLE else View.GONE
        })
        view.findViewById<View>(R.id.tv_bind_lovers).setOnClickListener(BindLoversClickListener(this))
        view.findViewById<View>(R.id.tv_bound_lovers).setOnClickListener(BoundLoversClickListener(this))
        view.findViewById<View>(R.id.tv_report).setOnClickListener(InfoWebClickListener(this))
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
