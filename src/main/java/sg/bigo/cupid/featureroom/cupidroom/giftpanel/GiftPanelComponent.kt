package sg.bigo.cupid.featureroom.cupidroom.giftpanel

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.extension.initModel
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomBottomDialog
import sg.bigo.cupid.featureroom.cupidroom.giftpanel.widget.GiftMicBean
import sg.bigo.cupid.featureroom.cupidroom.giftpanel.widget.GiftMicHolder
import sg.bigo.cupid.featureroom.cupidroom.giftpanel.widget.GiftPage
import sg.bigo.cupid.featureroom.cupidroom.giftpanel.widget.GiftPagerAdapter
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicechargeapi.IRecharge
import sg.bigo.cupid.servicechargeapi.report.PayFromPage
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.servicegiftapi.a.GiftDetail
import sg.bigo.cupid.serviceroomapi.gift.IGiftPanel
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * The gift panel ("/cupid/cupidroom/giftpanel"): the gifts of the room's type (or of the profile's, scenario 2) in pages,
 * the users on the seats to send to (in a room), the rose balance and the recharge, and the send through the gift
 * service ([GiftPanelViewModel.sendGift]). Its arguments: `toUid` the receiver picked beforehand, `sendScenario`
 * (1 in a room, 2 from a profile or a web page), `panelType`. Too few roses open the recharge.
 */
class GiftPanelComponent : BaseRoomBottomDialog(), IGiftPanel, GiftPage.OnGiftSelectedListener {

    companion object {
        private const val TAG = "GiftPanelComponent"
        /** The gift goes to the room (its notice to the room's gift listeners), or to one user outside a room. */
        private const val SEND_TYPE_ROOM = 1
        private const val SEND_TYPE_PROFILE = 2
    }

    private lateinit var viewModel: GiftPanelViewModel
    private val pagerAdapter = GiftPagerAdapter()
    private var micAdapter: BaseRecyclerAdapter? = null

    override fun showPanel(fragmentManager: FragmentManager?) {
        fragmentManager ?: return
        show(fragmentManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.room_dialog_gift_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // the scenario is set before the view model's creation, whose gift fetch and first refresh read it
        viewModel = ViewModelProvider(this).get(GiftPanelViewModel::class.java)
        val args = arguments
        viewModel.sendScenario = args?.getInt("sendScenario", 1) ?: 1
        viewModel.initModel()
        pagerAdapter.setListener(this)
        view.findViewById<ViewPager>(R.id.vp_gift).adapter = pagerAdapter
        val sendView = view.findViewById<TextView>(R.id.tv_send_gift)
        val balanceView = view.findViewById<TextView>(R.id.tv_balance)

        viewModel.giftList.observe(viewLifecycleOwner, Observer { pagerAdapter.setGifts(it) })
        viewModel.balance.observe(viewLifecycleOwner, Observer {
            balanceView.text = ResourceUtils.getString(R.string.room_gift_panel_balance, it ?: 0L)
        })
        viewModel.sendGiftTextLive.observe(viewLifecycleOwner, Observer { sendView.text = it })
        viewModel.sendInProgress.observe(viewLifecycleOwner, Observer { sendView.isEnabled = it != true })
        viewModel.showChargeDialog.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                viewModel.showChargeDialog.value = false
                // the refused send stays in progress while the recharge is shown; its close lets the next send go
                openRecharge { viewModel.sendInProgress.value = false }
            }
        })
        view.findViewById<View>(R.id.tv_recharge).setOnClickListener { openRecharge() }
        sendView.setOnClickListener { sendSelectedGift() }

        val micList = view.findViewById<RecyclerView>(R.id.rv_gift_mic)
        if (viewModel.sendScenario == 1) {
            val adapter = BaseRecyclerAdapter(this, view.context)
            adapter.registerHolder(GiftMicHolder::class.java, GiftMicBean.GIFT_MIC_VIEW_ID)
            micList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            micList.adapter = adapter
            micAdapter = adapter
            loadMicUsers()
        } else {
            micList.visibility = View.GONE
        }
        // The receiver given by the caller, else the first user on a seat.
        val toUid = args?.getLong("toUid", 0L) ?: 0L
        viewModel.toUid = if (toUid != 0L) toUid else micUsers().firstOrNull()?.first
        micAdapter?.notifyDataSetChanged()
    }

    /** The users on the seats other than oneself, with their seat number (0 the owner's, the matchmaker's). */
    private fun micUsers(): List<Pair<Long, Short>> {
        val room = roomEntity
        val me = ProtoConfig.getUid()
        val users = LinkedHashMap<Long, Short>()
        if (room.ownerUid != 0L && room.ownerUid != me) users[room.ownerUid] = 0
        for ((index, mic) in room.micInfos) {
            if (mic.uid != 0L && mic.uid != me && !users.containsKey(mic.uid)) users[mic.uid] = index
        }
        return users.map { it.key to it.value }
    }

    private fun loadMicUsers() {
        val users = micUsers()
        micAdapter?.setData(users.map { GiftMicBean(it.first, it.second, "") })
        if (users.isEmpty()) return
        ServiceLocator.getInstance(IUserInfo::class.java).getUserBaseInfoByUids(users.map { it.first }, false,
            object : OnGetUserInfoListener {
                override fun onGetUserBaseInfoCompleted(userInfos: MutableList<UserInfo>) {
                    val avatars = userInfos.associate { it.uid to (it.avatar ?: "") }
                    micAdapter?.setData(users.map { GiftMicBean(it.first, it.second, avatars[it.first] ?: "") })
                }

                override fun onGetUserInfoFailed(resCode: Int, uids: List<Long>) {
                    Log.w(TAG, "mic users' infos failed: $resCode")
                }
            })
    }

    override fun onGiftSelected(item: GiftItemBean?) {
        Log.i(TAG, "gift selected: ${item?.giftId}")
    }

    private fun sendSelectedGift() {
        val gift = pagerAdapter.selectedGift
        if (gift == null) {
            ToastUtils.show(ResourceUtils.getString(R.string.room_gift_panel_no_gift))
            return
        }
        val toUid = viewModel.toUid
        if (toUid == null || toUid == 0L) {
            ToastUtils.show(ResourceUtils.getString(R.string.room_gift_panel_no_target))
            return
        }
        val inRoom = viewModel.sendScenario == 1
        // GiftDetail's fields as the gift service reads them: giftId the room, count the gift, rank how many,
        // maxCount the send type, weight the room's gift list type, giftIds the receivers.
        val detail = GiftDetail().apply {
            giftId = if (inRoom) roomEntity.roomId else 0L
            count = gift.giftId
            rank = 1
            maxCount = if (inRoom) SEND_TYPE_ROOM else SEND_TYPE_PROFILE
            weight = viewModel.getRoomSendType()
            giftType = gift.giftType
            giftIds = arrayListOf(toUid)
        }
        viewModel.sendInProgress.value = true
        viewModel.sendGift(detail)
    }

    private fun openRecharge(onDismiss: DialogInterface.OnDismissListener? = null) {
        val activity = activity ?: return
        ServiceLocator.getInstance(IRecharge::class.java).simpleRechargeRose(activity, PayFromPage.FROM_MIC_APPLY, onDismiss)
    }
}
