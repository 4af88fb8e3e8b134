/*
 * Turns match-game state changes from EventCenter into blast animation entities, which it posts on
 * a LiveData for the view to play. The view model subscribes itself in onCreate and unsubscribes
 * in onDestroy. On each transition it waits three seconds, then calls the match-success handler,
 * the hand-success handler, or both. Each handler builds a key from the uids and mic indexes on
 * mic slots 1 and 2 plus the anim type. It records that key in playedAnims and returns early if
 * the key is already there, so a seated pair gets each animation at most once per view model.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame.blastanim

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.cupidroom.banner.BannerAnimEntity
import sg.bigo.cupid.featureroom.cupidroom.matchgame.blastanim.entity.MatchGameHandBlastEntity
import sg.bigo.cupid.featureroom.cupidroom.matchgame.blastanim.entity.MatchGameMatchBlastEntity
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.featureroom.roomcheck.roomService
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.guard.UserBasicInfo
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.matchgame.AnimType
import sg.bigo.cupid.serviceroomapi.matchgame.HandingState
import sg.bigo.cupid.serviceroomapi.matchgame.IdleState
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameStateCallback
import sg.bigo.cupid.serviceroomapi.matchgame.MatchGameEventType
import sg.bigo.cupid.serviceroomapi.matchgame.MatchGameId
import sg.bigo.cupid.statemachine.StateMachine
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class MatchGameBlastViewModel : BaseViewModel(), IMatchGameStateCallback {

    companion object {
        private const val TAG = "MatchGameBlastViewModel"
    }

    /**
     * Keys of animations already triggered. A key is added before its entity is built, so a
     * hand-success that later returns early is still counted as played.
     */
    private val playedAnims: MutableSet<MatchGameId> = mutableSetOf()

    /** 待播放的爆炸动画实体 */
    val mGenerateEntity = SafeLiveData<BannerAnimEntity>()

    override fun onCreate() {
        EventCenter.subscribe(this)
    }

    override fun onMatchGameStateChange(
        fromState: StateMachine.State<MatchGameEventType>?,
        currentState: StateMachine.State<MatchGameEventType>
    ) {
        // Callbacks with no previous state are ignored, so only a transition can start an
        // animation.
        if (fromState == null) return

        if (currentState is HandingState) {
            // 比赛异常时播放成功动画
            viewModelScope.launch {
                delay(3000)
                matchSuccessBlastHandle()
            }
            return
        }
        if (currentState is IdleState) {
            // idle 状态时播放成功动画
            viewModelScope.launch {
                delay(3000)
                // Entering idle from HandingState skips match-success, because that state already
                // scheduled it; any other previous state schedules it. Hand-success is attempted
                // on every entry to idle.
                if (fromState !is HandingState) {
                    // error -> idle 不播放匹配成功的动画
                    matchSuccessBlastHandle()
                }
                handSuccessBlastHandle()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the keys lets a later subscription replay animations for the same pair.
        playedAnims.clear()
        EventCenter.unSubscribe(this)
    }

    /**
     * 匹配成功动画处理
     */
    fun matchSuccessBlastHandle() {
        Log.i(TAG, "matchSuccessBlastHandle")
        // An index of 0 or more means an equal MatchGameId is already recorded.
        playedAnims.indexOf(createMatchGameId(AnimType.MATCH_SUCCESS_ANIM)).let {
            if (it >= 0) {
                Log.i(TAG, "matchSuccessBlastHandle is play")
                return
            }
        }
        playedAnims.add(createMatchGameId(AnimType.MATCH_SUCCESS_ANIM))

        mGenerateEntity.setValue(
            MatchGameMatchBlastEntity(
                roomService.getMatchGameInfo().matchResult
            )
        )
    }

    /**
     * Empty mic slots give 0 for uid and mic index, so two empty seats yield MatchGameId(0, 0, 0,
     * 0, type) as the key.
     */
    private fun createMatchGameId(type: AnimType): MatchGameId {
        val f1 = roomEntity.micInfos[1]
        val f2 = roomEntity.micInfos[2]
        return MatchGameId(
            f1?.uid ?: 0L,
            f2?.uid ?: 0L,
            f1?.micIndex ?: 0,
            f2?.micIndex ?: 0,
            type
        )
    }

    /**
     * 牵手成功动画处理
     */
    suspend fun handSuccessBlastHandle() {
        Log.i(TAG, "handSuccessBlastHandle")
        playedAnims.indexOf(createMatchGameId(AnimType.HAND_SUCCESS_ANIM)).let {
            if (it >= 0) {
                Log.i(TAG, "handSuccessBlastHandle is play")
                return
            }
        }
        playedAnims.add(createMatchGameId(AnimType.HAND_SUCCESS_ANIM))
        val uidLeft = roomEntity.micInfos[1]?.uid ?: 0L
        val uidRight = roomEntity.micInfos[2]?.uid ?: 0L
        // Posts nothing unless both seats hold a uid above 0, for example uids 0 and 42 stop here.
        if (uidLeft <= 0 || uidRight <= 0) return

        // Suspends inside the launched coroutine; onDestroy can run while it waits.
        val list = ServiceLocator.getInstance(IUserInfo::class.java)
            .getUserBaseInfoByUidsCoroutines(listOf(uidLeft, uidRight), false)
        // An empty lookup result also posts nothing.
        if (list.isEmpty()) return

        val userBasicInfoLeft = UserBasicInfo()
        // A uid that is missing from the result leaves that side with uid 0 and the default
        // avatar.
        val tmpLeftUser = list.find { it.uid == uidLeft }
        userBasicInfoLeft.uid = tmpLeftUser?.uid ?: 0L
        userBasicInfoLeft.avatar = tmpLeftUser?.avatar ?: ""
        val userBasicInfoRight = UserBasicInfo()
        val tmpRightUser = list.find { it.uid == uidRight }
        userBasicInfoRight.uid = tmpRightUser?.uid ?: 0L
        userBasicInfoRight.avatar = tmpRightUser?.avatar ?: ""
        mGenerateEntity.setValue(MatchGameHandBlastEntity(userBasicInfoLeft, userBasicInfoRight))
    }

}
