/*
 * Forwards seat commands for one seat to the proxy callbacks registered for it, and adds the
 * joining user's profile and contribution figures. Each command looks up a proxy interface with
 * getProxy and posts a lambda that calls it. joinSeat also starts a coroutine tied to the given
 * lifecycle that loads the user's base info, then replays any cached contribution data.
 * Contribution data, whether cached or delivered through onContributionChanged, is filtered
 * against the uid held by seatEntity before anything is posted.
 */
package sg.bigo.cupid.featureroom.widget.seat.base

import androidx.lifecycle.Lifecycle
import sg.bigo.cupid.common.extension.lifecycleScope
import sg.bigo.cupid.featureroom.base.getRoomUILogTAG
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.api.ISeatApi
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.contributionrank.ContributionCallback
import sg.bigo.cupid.serviceroomapi.contributionrank.IContributionRankService
import sg.bigo.cupid.serviceroomapi.contributionrank.RoomUserRankInfo
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.mobile.android.factory.ServiceLocator
import kotlinx.coroutines.launch

/**
 * 某个麦位的业务ViewModel实现
 */
class BaseSeatViewModel(val lifecycle: Lifecycle) : ProxySeatViewModel(),
    ISeatApi,
    ContributionCallback {

    val log = getRoomUILogTAG("BaseSeatViewModel")
    /**
     * seatEntity's uid decides whether a fetched profile or a contribution entry still belongs to
     * this seat.
     */
    val seatEntity = SeatEntityDelegate()
    init {
        registerViewModel(seatEntity)
        // Because this object implements ContributionCallback, this subscription lets
        // onContributionChanged be delivered, scoped to the given lifecycle.
        EventCenter.subscribe(lifecycle, this)
    }

    override fun initSeatIndex(seatIndex: Int) {
        this.post(getProxy(ISeatProxy.ISeatIndex::class.java)) { callback -> callback.onSeatIndexInit(seatIndex) }
    }

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {
        this.post(getProxy(ISeatProxy.ISeatAction::class.java)) { callback-> callback.joinSeat(seatIndex, micEntity) }
        //在麦位上的用户没有userinfo，需要获取一下
        lifecycle.lifecycleScope.launch {
            // The lookup returns a list; find keeps only the entry whose uid matches the joining
            // user, and if there is none the coroutine ends without any callback.
            val userinfo = ServiceLocator.getInstance(IUserInfo::class.java).getUserBaseInfoByUidsCoroutines(listOf(micEntity.uid), true).find {
                it.uid == micEntity.uid
            } ?: return@launch
            //校验一下，麦位上仍是该用户时才回调
            if (seatEntity.uid != 0L && seatEntity.uid == micEntity.uid) {
                post(getProxy(ISeatProxy.ISeatJoinUserInfo::class.java)) { callback -> callback.onJoinUserInfoInit(seatIndex, userinfo) }
            }
        }
        // This runs right after the coroutine is launched, not after it finishes, so cached rose
        // and top-3 data appear at once; a null cache skips it.
        val cacheData = ServiceLocator.getInstance(IContributionRankService::class.java).getMicUserContriDataCache() ?: return
        dispatchContributionData(cacheData)
    }

    override fun leaveSeat(micEntity: MicEntity) {
        this.post(getProxy(ISeatProxy.ISeatAction::class.java)) { callback -> callback.leaveSeat(micEntity) }
    }

    override fun banMic(isBan: Boolean) {
        this.post(getProxy(ISeatProxy.IBanMic::class.java)) { callback -> callback.banMic(isBan) }
    }

    fun switchBeautyBtn() {
        post(getProxy(ISeatProxy.ISeatOpenBeautyMode::class.java)) { callback -> callback.onBeautyPannelSwitch() }
    }

    fun closeBeautyPannel() {
        post(getProxy(ISeatProxy.ISeatOpenBeautyMode::class.java)) { callback -> callback.onCloseBeautyMode() }
    }

    override fun lockMic(isLock: Boolean) {
        this.post(getProxy(ISeatProxy.ILockMic::class.java)) { callback -> callback.lockMic(isLock) }
    }

    override fun muteVideo(isMuteVideo: Boolean) {
        this.post(getProxy(ISeatProxy.IMuteVideo::class.java)) { callback -> callback.muteVideo(isMuteVideo) }
    }

    override fun permissionChange(hasOwnerPermission: Boolean) {
        this.post(getProxy(ISeatProxy.IPermissionChange::class.java)) { callback -> callback.permissionChange(hasOwnerPermission) }
    }

    override fun onContributionChanged(roomUserRankInfos: Map<Long, RoomUserRankInfo>) {
        dispatchContributionData(roomUserRankInfos)
    }

    private fun dispatchContributionData(roomUserRankInfos: Map<Long, RoomUserRankInfo>) {
        // Map keys are unique, so the list has at most one entry. For example, {42→A, 57→B} with
        // seat uid 42 gives [A], and a uid with no entry gives an empty list, so nothing is
        // posted.
        val newRoomUserRankInfo = roomUserRankInfos.filter { it.key == seatEntity.uid }.values.toList()
        if (newRoomUserRankInfo.isNotEmpty()) {
            val roomUserRankInfo = newRoomUserRankInfo[0]
            val roseNum = roomUserRankInfo.roseNum
            val top3User = roomUserRankInfo.top3User
            // The rose count is posted before the top-3 list, and both come from the same rank
            // entry.
            post(getProxy(ISeatProxy.ISeatRoseNumCallback::class.java)) { callback -> callback.onUpdateRoserNum(roseNum.toInt()) }
            post(getProxy(ISeatProxy.ISeatRankTop3Callback::class.java)) { callback -> callback.onSeatRankTop3(top3User) }
        }
    }
}
