/*
 * Drives the cupid room's apply-mic button, wait-list badges and the paid-mic tip for men through
 * LiveData fields. onCreate registers with EventCenter, and onDestroy unregisters. The mic-info,
 * apply-list, first-apply, price and charge callbacks all end in changeState, changeManMicTip or a
 * direct LiveData write. changeState turns the seat map and the cached micApplyList into a
 * CupidMicState. changeManMicTip reads that state back, so the state must be set before the tip is
 * computed. The apply, cancel and leave actions call IRoomService inside viewModelScope
 * coroutines.
 */
package sg.bigo.cupid.featureroom.cupidroom.applymic

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.launch
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.cupidroom.util.RoomPermissionUtil
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.pref.UserPrefs
import sg.bigo.cupid.serviceaccountapi.AccountService
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfoCallback
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.serviceroomapi.micopt.ApplyMicUserInfo
import sg.bigo.cupid.serviceroomapi.micopt.IApplyMicLstCallback
import sg.bigo.cupid.serviceroomapi.micopt.IFirstApplyMicCallBack
import sg.bigo.cupid.serviceroomapi.micopt.IMicPriceInfoApi
import sg.bigo.cupid.serviceroomapi.micopt.IMicPriceInfoChangeCallback
import sg.bigo.cupid.serviceroomapi.micopt.IShowChargeCallBack
import sg.bigo.cupid.serviceroomapi.micopt.PRICE_TYPE
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.cupid.servicecontactinfoapi.bean.UserType
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * Apply mic and wait list button view model of cupid room
 */
class ApplyMicViewModel : BaseViewModel(), IMicInfoCallback, IApplyMicLstCallback,
        IFirstApplyMicCallBack, IShowChargeCallBack, IMicPriceInfoChangeCallback {

    /**
     * all kind of apply mic state
     */
    val micStateLD = SafeLiveData<CupidMicState>()

    /**
     * man wait list is change
     */
    val mIsManLstChange = SafeLiveData<Boolean>()

    /**
     * woman wait list is change
     */
    val mIsWomanLstChange = SafeLiveData<Boolean>()

    /**
     * all apply mic wait number
     */
    val micApplyListSize = SafeLiveData<Pair<Int, Int>>()

    /**
     * man mic tip change
     */
    val mManMicTip = SafeLiveData<String>()

    /**
     * show charge state
     */
    val showCharge = SafeLiveData<Boolean>()

    /**
     * cupid seven room get apply mic fetch live data
     */
    val applyMicLD = SafeLiveData<Byte>()

    /**
     * cupid seven room cancel fetch live data
     */
    val cancelApplyMicLD = SafeLiveData<Byte>()

    /**
     * is my mic room flag
     */
    var isMyRoom = false

    /**
     * man mic tip enabled flag
     */
    var isMan = false

    /**
     * is first get mic flag
     */
    var isFirstGetMic = false

    /**
     * apply wait list
     */
    var micApplyList = listOf<ApplyMicUserInfo>()

    override fun onCreate() {
        EventCenter.subscribe(this)

        viewModelScope.launch {
            ServiceLocator.getInstance(IRoomService::class.java).pullApplyMicList(false)
        }

        // isMyRoom is read once here and is never refreshed. isMan is therefore true only for a
        // visitor whose gender is 1: the owner gets false whatever the gender.
        isMyRoom = ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().isMyRoom()
        //with charge switch only
        isMan = !isMyRoom && ProtoConfig.getGender() == 1
        // micStateLD has no value yet on this first call, so the tip is set to "" until
        // changeState runs.
        changeManMicTip()
    }

    override fun onDestroy() {
        EventCenter.unSubscribe(this)
        super.onDestroy()
    }

    override fun onMicInfoChange(mutableMap: MutableMap<Short, MicEntity>) {
        // The state is rebuilt from the room entity's own micInfos and not from mutableMap.
        changeState()

        // Once the user's uid shows up on a seat while the free-first flag is set, the flag is
        // cleared, so the tip goes back to the fee text. The service is then asked again whether
        // the next apply is free.
        if (isFirstGetMic) {
            val myUid = ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().myUid
            if (mutableMap.values.any { it.uid == myUid }) {
                isFirstGetMic = false
                changeManMicTip()
                getIsFirstMicGet()
            }
        }
    }

    /**
     * wait apply mic list change
     */
    override fun onApplyMicListChange(list: List<ApplyMicUserInfo>?) {

        // A null list is ignored, so the cached list, sizes and state stay as they were.
        if (list == null) {
            return
        }

        viewModelScope.launch {
            // This call must come before micApplyList is replaced, because it compares the new
            // list with the old cached one.
            checkLstChange(list)

            micApplyList = list.toList()
            micApplyListSize.value = getApplyMicListSize()
            changeState()
        }
    }

    override fun onShowFirstApplyMic() {
        // The free text appears only while isMan is true and the state is CAN_APPLY or HAD_APPLY.
        isFirstGetMic = true
        changeManMicTip()
    }

    /**
     * man apply mic price change
     */
    override fun onMicPriceInfoChange() {
        changeManMicTip()
    }

    fun applyMic(activity: FragmentActivity?) {
        activity ?: return

        // The phone-binding check runs before the permission check, so an unbound user never gets
        // a permission prompt.
        if (ServiceLocator.getInstance(AccountService::class.java).isNeedBindPhone()) {
            // 设置手机号
            Log.i(TAG, "applyMic isNeedBindPhone")
            ServiceLocator.getInstance(AccountService::class.java).showBindPhoneDialog(activity, 1)
            return
        }

        RoomPermissionUtil.checkPermission(
                successCallback = {
                    // the apply answered, the wait list pulled afresh tells whether the user now waits
                    viewModelScope.launch {
                        // The result of applyMic is dropped here. Only the list pull afterwards
                        // updates the state, through onApplyMicListChange.
                        ServiceLocator.getInstance(IRoomService::class.java).applyMic()
                        ServiceLocator.getInstance(IRoomService::class.java).pullApplyMicList(true)
                    }
                },
                // no microphone permission: the user is asked for it once for this tap, and the apply goes on once granted
                emptyCallback = {
                    RoomPermissionUtil.askPermission(activity) { applyMic(activity) }
                }
        )
    }

    /**
     * seven room apply mic
     */
    fun sevenRoomApplyMic(activity: FragmentActivity?) {
        activity ?: return

        // Unlike applyMic, this path has no phone-binding check.
        RoomPermissionUtil.checkPermission(
                successCallback = {
                    viewModelScope.launch {
                        // The Byte returned by applyMic is posted as is for the view to read.
                        applyMicLD.value = ServiceLocator.getInstance(IRoomService::class.java).applyMic()
                    }
                },
                emptyCallback = {
                    RoomPermissionUtil.askPermission(activity) { sevenRoomApplyMic(activity) }
                }
        )
    }

    /**
     * cancel apply mic state
     */
    fun cancelApplyMic() {
        viewModelScope.launch {
            // The Byte returned by cancelApplyMic is posted in the same way as applyMicLD.
            cancelApplyMicLD.value = ServiceLocator.getInstance(IRoomService::class.java).cancelApplyMic()
        }
    }

    /**
     * free mic
     */
    fun freeMic() {
        viewModelScope.launch { ServiceLocator.getInstance(IRoomService::class.java).leaveMic() }
    }

    /**
     * enable beauty
     */
    fun enableBeauty(isEnable: Boolean) {
        ServiceLocator.getInstance(ToBMediaApi::class.java).enableBeautyMode(isEnable)
    }

    override fun onShowCharge() {
        showCharge.value = true
    }

    /**
     * get wait mic apply list size
     */
    fun getApplyMicListSize(): Pair<Int, Int> {
        // Counts entries by sex: 1 adds to the first value, 2 to the second, and any other value
        // is skipped. For example, sexes [1, 2, 1, 0] give (2, 1).
        var manSize = 0
        var womanSize = 0
        for (user in micApplyList) {
            when (user.sex) {
                1 -> manSize++
                2 -> womanSize++
                else -> {
                }
            }
        }
        return Pair(manSize, womanSize)
    }

    /**
     * ask the room service for the mic state when the user is not a match maker
     */
    fun getIsFirstMicGet() {
        // The owner never asks. Otherwise the query is sent only for a user whose type is neither
        // matchmaker type and whose gender is 1.
        if (isMyRoom) {
            return
        }
        if (UserPrefs.getInstance().userType != UserType.MATCH_MAKER_MALE.type && UserPrefs.getInstance().userType != UserType.MATCH_MAKER_FEMALE.type) {
            if (ProtoConfig.getGender() == 1) {
                ServiceLocator.getInstance(IRoomService::class.java).isFirstApplyMic()
            }
        }
    }

    private fun checkLstChange(list: List<ApplyMicUserInfo>?) {
        // The change flags are only ever true for the room owner. Everyone else, and an owner
        // whose new list is empty, gets both flags set to false.
        if (isMyRoom) {
            if (list != null && list.isNotEmpty()) {
                // Each sex flag is set true when a new uid of that sex appears and false when that
                // sex has left the list. Otherwise it is left alone. For example, old [A(1)] and
                // new [A(1), B(2)] leave the man flag unchanged and set the woman flag to true.
                if (getSexWaitLstChange(1, list)) {
                    mIsManLstChange.value = true
                } else if (getSexWaitLstEmpty(1, list)) {
                    mIsManLstChange.value = false
                }
                if (getSexWaitLstChange(2, list)) {
                    mIsWomanLstChange.value = true
                } else if (getSexWaitLstEmpty(2, list)) {
                    mIsWomanLstChange.value = false
                }
            } else {
                mIsManLstChange.value = false
                mIsWomanLstChange.value = false
            }
        } else {
            mIsManLstChange.value = false
            mIsWomanLstChange.value = false
        }
    }

    /**
     * get current lst for add
     */
    private fun getSexWaitLstChange(sex: Int, newLst: List<ApplyMicUserInfo>): Boolean {

        // Every entry of the new list is checked against the whole old list, so the cost grows
        // with the product of the two sizes.
        val changeTreeLst = arrayListOf<ApplyMicUserInfo>()

        for (user in newLst) {

            var isAdd = true

            if (user.sex != sex) {
                isAdd = false
            } else {
                for (old in micApplyList) {
                    if (user.uid == old.uid) {
                        isAdd = false
                    }
                }
            }

            if (isAdd) {
                changeTreeLst.add(user)
            }
        }

        // A user who is only removed never makes this true.
        return changeTreeLst.isNotEmpty()
    }

    /**
     * whether the new lst has no user of this sex
     */
    private fun getSexWaitLstEmpty(sex: Int, newLst: List<ApplyMicUserInfo>): Boolean {

        // An empty newLst returns true.
        for (user in newLst) {
            if (user.sex == sex) {
                return false
            }
        }

        return true
    }


    /**
     * update mic state
     */
    private fun changeState() {
        // The owner always sees the list state, and the tip is not refreshed here; isMan is false
        // for the owner anyway.
        if (isMyRoom) {
            micStateLD.value = CupidMicState.SHOW_APPLY_LST
            return
        }

        val curUid = ProtoConfig.getUid()

        // micApplyList comes from the last non-null onApplyMicListChange, so before the first
        // update this is false.
        val hadApply = micApplyList.any { it.uid == curUid }

        val roomEntity = ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity()

        // Being on a seat takes priority over having applied, so a user in both lists shows
        // HAD_ON_SEAT.
        val hadOnSeat =
                roomEntity.micInfos.isNotEmpty() && roomEntity.micInfos.values.any { it.uid == roomEntity.myUid }

        if (hadOnSeat) {
            micStateLD.value = CupidMicState.HAD_ON_SEAT
        } else if (hadApply) {
            micStateLD.value = CupidMicState.HAD_APPLY
        } else {
            micStateLD.value = CupidMicState.CAN_APPLY
        }

        // The tip is recomputed after every state change, because it depends on the state just
        // set.
        changeManMicTip()
    }

    private fun changeManMicTip() {
        // The price text from getMicPriceInfo is formatted into the fee string. Any other state,
        // or a non-man user, clears the tip to "".
        mManMicTip.value = if (isMan && (micStateLD.value == CupidMicState.CAN_APPLY || micStateLD.value == CupidMicState.HAD_APPLY)) {
            if (isFirstGetMic) {
                ResourceUtils.getString(FeatureRoomRes.StringRes.room_first_mic_get_free)
            } else {
                ResourceUtils.getString(
                        FeatureRoomRes.StringRes.room_man_mic_get_fee,
                        ServiceLocator.getInstance(IMicPriceInfoApi::class.java).getMicPriceInfo(false, PRICE_TYPE.APPLY_MIC_PRICE, null)
                )
            }
        } else {
            ""
        }
    }

    companion object {
        const val TAG = "ApplyMicViewModel"
    }
}
