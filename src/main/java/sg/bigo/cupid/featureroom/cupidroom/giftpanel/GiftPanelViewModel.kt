/*
 * Backs a room gift panel with gift lists, send state, the target user's details and the rose
 * balance, all published as SafeLiveData for the view. onCreate disables the gift service,
 * prefetches gifts for the scenario's list type, then registers a completion listener and a
 * balance callback. Each completion of the gift service rebuilds giftList. Assigning toUid starts
 * the friendship and profile lookups that fill sendGiftTextLive and userInfo. sendGift forwards a
 * gift to the gift service and clears sendInProgress depending on the outcome. onDestroy removes
 * both callbacks, and sendScenario must be set before onCreate because it picks the list type.
 */
package sg.bigo.cupid.featureroom.cupidroom.giftpanel

import android.text.TextUtils
import kotlinx.coroutines.launch
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.servicechargeapi.ICurrencyBalance
import sg.bigo.cupid.servicechargeapi.IBalanceChangedCallback
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.servicefriend.IFriendAddReqCallback
import sg.bigo.cupid.servicefriend.FriendListCheckCallback
import sg.bigo.cupid.servicefriend.FriendService
import sg.bigo.cupid.servicegiftapi.EGiftType
import sg.bigo.cupid.servicegiftapi.GiftService
import sg.bigo.cupid.servicegiftapi.a.GiftSlot
import sg.bigo.cupid.servicegiftapi.a.GiftDetail
import sg.bigo.cupid.servicegiftapi.b.ErrorCallback
import sg.bigo.cupid.servicegiftapi.b.ActionCallback
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.log.Log
import sg.bigo.log.TraceLog
import sg.bigo.mobile.android.factory.ServiceLocator

internal class GiftPanelViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "GiftPanelViewModel"
    }

    private var sendingGift: GiftDetail? = null
    /**
     * Every assignment reloads the friendship check and user info, even when the uid is unchanged;
     * only a real change hides showGotoProfile. Assigning null runs no lookup, so userInfo and
     * sendGiftTextLive keep their previous values.
     */
    var toUid: Long? = null
        set(value) {
            if (field != value) {
                showGotoProfile.setValue(false)
            }
            field = value
            loadUserBaseInfo(field)
        }
    val giftList = SafeLiveData<List<GiftItemBean>>()
    val singleSendNum = SafeLiveData<Short>()
    private val onlineGiftData: MutableList<GiftItemBean> = ArrayList()
    val sendInProgress = SafeLiveData<Boolean>()
    val showGotoProfile = SafeLiveData<Boolean>()
    val showChargeDialog = SafeLiveData<Boolean>()
    val balance = SafeLiveData<Long>()
    val userInfo = SafeLiveData<UserInfo>()
    val comboWidgetState = SafeLiveData<Boolean>()
    val sendGiftTextLive = SafeLiveData<String>()
    /**
     * Read by getRoomSendType: 2 and 1 select specific list types, while null or any other value
     * falls through to type 1.
     */
    var sendScenario: Int? = 1
    var roomSendPoint: Int? = 0
    private var selectedGiftType: EGiftType = EGiftType.NORMAL_GIFT
    private var lastShowGiftText = ""

    override fun onCreate() {
        Log.i(TAG, "onCreate")
        ServiceLocator.getInstance(GiftService::class.java)?.apply { setEnabled(false) }
        // the gifts of the panel's scenario, before the refresh listens: gifts already kept are read by the first refresh
        ServiceLocator.getInstance(GiftService::class.java)?.apply { prefetchGifts(getRoomSendType()) }
        ServiceLocator.getInstance(GiftService::class.java)?.apply { addCallback(giftServiceListener) }
        // Seeds the balance once from the current rose balance; balanceChangedCallback keeps it
        // current after that.
        balance.value = ServiceLocator.getInstance(ICurrencyBalance::class.java).getRoseBalance()
        ServiceLocator.getInstance(ICurrencyBalance::class.java).registerBalanceChangeCallback(balanceChangedCallback)
        refreshGiftPanel()
    }

    private fun refreshGiftPanel() {
        // The clear runs at once, but the list is refilled only inside the launched coroutine, so
        // until then onlineGiftData is empty.
        onlineGiftData.clear()
        viewModelScope.launch {
            onlineGiftData.addAll(loadGiftList())
            // giftList is handed the same list object as onlineGiftData, so a later clear in
            // refreshGiftPanel empties what observers already hold.
            giftList.value = onlineGiftData
            // Each refresh also hides the profile shortcut and resets the single-send count to 0.
            showGotoProfile.value = false
            singleSendNum.value = 0
        }
    }

    private fun updateSendGiftText(isFriend: Boolean) {
        // Atmosphere gifts take precedence, so the friend or add-friend text appears only for
        // other gift types.
        sendGiftTextLive.value = when {
            selectedGiftType == EGiftType.ATMOSPHERE -> ResourceUtils.getString(R.string.room_gift_panel_atmosphere_gift)
            isFriend -> ResourceUtils.getString(R.string.room_gift_panel_is_friend)
            else -> ResourceUtils.getString(R.string.room_gift_panel_add_friend)
        }
        // Falls back to the is-friend text if the LiveData value reads as null.
        lastShowGiftText = sendGiftTextLive.value ?: ResourceUtils.getString(R.string.room_gift_panel_is_friend)
    }

    private fun loadUserBaseInfo(uid: Long?) {
        if (uid != null) {
            // The friendship check and the profile lookup run independently, and their results may
            // arrive in either order.
            ServiceLocator.getInstance(FriendService::class.java).isFriend(uid, object : FriendListCheckCallback {
                override fun onResult(isFriend: Boolean) {
                    updateSendGiftText(isFriend)
                }
            })
            ServiceLocator.getInstance(IUserInfo::class.java)
                    .getUserBaseInfoByUids(arrayListOf(uid), false, object : OnGetUserInfoListener {
                        override fun onGetUserBaseInfoCompleted(userBaseInfos: MutableList<UserInfo>) {
                            // An empty result or a failure leaves the previous userInfo unchanged.
                            if (userBaseInfos.isEmpty()) return
                            userInfo.value = userBaseInfos[0]
                        }

                        override fun onGetUserInfoFailed(resCode: Int, uids: List<Long>) {
                        }
                    })
        }
    }

    /**
     * Converts the service's slots into panel beans in the service's order. A missing service or
     * list yields an empty list, and an unmapped gift type becomes UNKNOWN_GIFT.
     */
    private fun loadGiftList(): List<GiftItemBean> {
        val giftType = getRoomSendType()
        val localGiftList: List<GiftSlot>? = ServiceLocator.getInstance(GiftService::class.java)
                ?.getGiftList(giftType)
        val resultGiftList = ArrayList<GiftItemBean>()
        localGiftList?.let {
            for (gift in localGiftList) {
                // The combo flag is true only when the byte equals 1; for example, a combo byte of
                // 0 or 2 gives false.
                val giftItemBean = GiftItemBean(
                        gift.info.giftId,
                        gift.info.imgUrl,
                        gift.info.name,
                        EGiftType.valueMap[gift.info.giftType]
                                ?: EGiftType.UNKNOWN_GIFT,
                        gift.info.price,
                        gift.info.desc,
                        gift.info.sortKey,
                        gift.info.combo == 1.toByte(),
                        gift.selected
                )
                resultGiftList.add(giftItemBean)
            }
        }
        return resultGiftList
    }

    private fun buildTestGiftList(): List<GiftItemBean> {
        Log.i(TAG, "start load")
        val resultGiftList = ArrayList<GiftItemBean>()
        val maxSize = 20
        val test_online_gift = 67
        val left = Math.min(maxSize, test_online_gift - onlineGiftData.size)
        for (i in 1..left) {
            val giftItemBean = GiftItemBean(
                    1,
                    "https://gift-cdn.example/ktv/1c1/0Mjp5G_t.jpg",
                    "礼物名称$i",
                    EGiftType.NORMAL_GIFT,
                    10,
                    "",
                    0,
                    true)
            resultGiftList.add(giftItemBean)
        }
        return resultGiftList
    }

    /**
     * Each time the gift service reports completion, the panel list is rebuilt through
     * refreshGiftPanel.
     */
    private val giftServiceListener: ActionCallback = object : ActionCallback {
        override fun onComplete() {
            refreshGiftPanel()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes exactly the two callbacks registered in onCreate, so no service keeps calling
        // into this ViewModel after destruction.
        ServiceLocator.getInstance(GiftService::class.java)?.removeCallback(giftServiceListener)
        ServiceLocator.getInstance(ICurrencyBalance::class.java).unregisterBalanceChangeCallback(balanceChangedCallback)
    }

    // Maps the send scenario to the gift list type requested from the gift service
    fun getRoomSendType(): Int {
        // Trace: sendScenario 2 returns 8 at once, while 1 consults the current room, so a secret
        // room returns 2 and a voice room returns 64.
        when (sendScenario) {
            2 -> return 8
            1 -> {
                val roomService = ServiceLocator.getInstance(IRoomService::class.java)
                val room = roomService.getRoomEntity()
                return getRoomType(room.secretType, room.roomType)
            }
            else -> {
            }
        }
        return 1
    }

    private fun getRoomType(secretType: ESecretType, roomType: ERoomType): Int {
        // The secret check comes first, so a secret room returns 2 whatever its room type.
        if (secretType == ESecretType.SECRET_ROOM) {
            return 2
        }
        return when (roomType) {
            ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE -> 16
            ERoomType.VOICE_ROOM_TYPE -> 64
            else -> 1
        }
    }

    /**
     * sendGift never sets sendInProgress to true itself; it only clears the flag when the service
     * answers.
     */
    fun sendGift(giftDetail: GiftDetail) {
        ServiceLocator.getInstance(GiftService::class.java).sendGift(giftDetail, object : ErrorCallback {
            override fun onMessage(comboId: String?) {
                TraceLog.i("GiftPanelDialog", "onSendGiftSucceed, comboId$comboId")
                // An expired gift leaves sendInProgress as it is, even on success.
                if (!giftDetail.expired) {
                    sendInProgress.value = false
                }
            }

            override fun onError(code: Int, message: String?) {
                var errMsgRes = ResourceUtils.getString(R.string.room_gift_send_fail)
                var isGoldDeficiency = false
                // Codes 502, 503 and 504 choose specific messages, and any other code keeps the
                // generic send-failure text.
                when (code) {
                    502 -> {
                        errMsgRes = ResourceUtils.getString(R.string.room_gift_send_fail_not_exist)
                    }
                    503 -> {
                        // Only this case opens the charge dialog and marks the failure as a
                        // balance shortfall.
                        showChargeDialog.value = true
                        isGoldDeficiency = true
                        errMsgRes = ResourceUtils.getString(R.string.common_gift_send_fail_money_not_enough)
                    }
                    504 -> {
                        errMsgRes = ResourceUtils.getString(R.string.room_gift_send_fail_freeze)
                    }
                }

                // A non-empty message from the service wins over the locally chosen text. For
                // example, code 504 with the message "x" toasts "x".
                val errMsg = if (message == null || TextUtils.isEmpty(message)) errMsgRes else message
                ToastUtils.show(errMsg)
                // On a balance shortfall sendInProgress stays set while the charge dialog is
                // shown.
                if (!isGoldDeficiency && !giftDetail.expired) {
                    sendInProgress.value = false
                }
            }
        }, object : IFriendAddReqCallback {
            // The friend-request callback passed to sendGift ignores success.
            override fun onSuccess() {
            }
        })
    }

    private val balanceChangedCallback: IBalanceChangedCallback = object : IBalanceChangedCallback {
        override fun onBalanceChanged(balance: Long) {
            // The qualified this targets the ViewModel's balance LiveData, because the parameter
            // shadows it.
            this@GiftPanelViewModel.balance.value = balance
        }
    }
}
