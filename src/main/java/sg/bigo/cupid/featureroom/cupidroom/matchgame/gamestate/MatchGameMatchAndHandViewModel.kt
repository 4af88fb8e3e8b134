/*
 * Tracks the local user's role and a heartbeat delta for the match game's matching and handing
 * phases. onCreate subscribes the view model to EventCenter and fixes mRole, and onDestroy
 * unsubscribes it, so callbacks arrive only between the two. initHeartbeatType seeds mCurrentValue
 * and mTotalVale from roomService's match game info for the given state. Each later heartbeat
 * change, or a move from MatchingState to HandingState, recomputes the total and publishes its
 * difference from the previous total in mHeartbeat. The companion picks the gift target from the
 * two mic seats.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame.gamestate

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.cupidroom.activity.SendGiftToUserBean
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.featureroom.roomcheck.roomService
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.matchgame.HandingState
import sg.bigo.cupid.serviceroomapi.matchgame.MatchingState
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameHeartbeatCallback
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameStateCallback
import sg.bigo.cupid.serviceroomapi.matchgame.MatchGameEventType
import sg.bigo.cupid.statemachine.StateMachine

open class MatchGameMatchAndHandViewModel : BaseViewModel(),IMatchGameHeartbeatCallback,IMatchGameStateCallback {
    /**
     * Cap for the running total in onMatchGameHeartbeatChange; it is set from selfScore in
     * MatchingState and from otherScore in any other state.
     */
    var mCurrentValue= SafeLiveData<Int>()
    /**
     * Last published total; each heartbeat is measured against it and then it is replaced by the
     * new total.
     */
    var mTotalVale = SafeLiveData<Int>()
    val mHeartbeat = SafeLiveData<Int>()

    val mRole = SafeLiveData<Role>()

    init {
        AppMethodBeat.i(39040)
        AppMethodBeat.o(39040)
    }

    override fun onCreate() {
        AppMethodBeat.i(39034)
        EventCenter.subscribe(this)
        // The owner check comes first, so an owner who also sits in a mic seat is OWNER; anyone
        // who is neither the owner nor seated is VIEWER.
        when {
            roomEntity.isMyRoom()
            -> {
                mRole.setValue(Role.OWNER)
            }
        
            roomEntity.isInMicSeat(ProtoConfig.getUid())
            -> {
                mRole.setValue(Role.GUEST)
            }
        
            else
            -> {
                mRole.setValue(Role.VIEWER)
                } }
        AppMethodBeat.o(39034)
    }

    fun initHeartbeatType(state: StateMachine.State<MatchGameEventType>) {
        AppMethodBeat.i(39035)
        // Any state other than MatchingState, such as HandingState, reads the other side's score
        // instead of the user's own.
        if (state is MatchingState) {
            mCurrentValue.value = roomService.getMatchGameInfo().selfScore
            mTotalVale.value = roomService.getMatchGameInfo().totalScore
        } else {
            mCurrentValue.value = roomService.getMatchGameInfo().otherScore
            mTotalVale.value = roomService.getMatchGameInfo().totalScore
        }
        AppMethodBeat.o(39035)
    }

    override fun onDestroy() {
        AppMethodBeat.i(39036)
        super.onDestroy()
        EventCenter.unSubscribe(this)
        AppMethodBeat.o(39036)
    }

    override fun onMatchGameStateChange(
        fromState: StateMachine.State<MatchGameEventType>?,
        currentState: StateMachine.State<MatchGameEventType>
    ) {
        AppMethodBeat.i(39037)
        // Only this transition recomputes the heartbeat; every other transition is ignored.
        if (fromState is MatchingState && currentState is HandingState) {
            onMatchGameHeartbeatChange()
        }
        AppMethodBeat.o(39037)
    }

    override fun onMatchGameHeartbeatChange() {
        AppMethodBeat.i(39038)
        val totalScore = roomService.getMatchGameInfo().totalScore
        val currentValue=mCurrentValue.value?:0
        // The new total is the service total capped at mCurrentValue: with mCurrentValue 50, a
        // service total of 80 gives 50 and a total of 40 gives 40. If mCurrentValue is unset and
        // the total is positive, the result is null and is counted as 0 below.
        var currentTotalValue: Int? = totalScore
        if (totalScore > currentValue) {
            currentTotalValue = mCurrentValue.value
        } 
        
        
        // The heartbeat is the change from the previous total: a previous 30 and a new 50 give 20,
        // and a lower new total gives a negative value.
        mHeartbeat.value=((currentTotalValue?:0) - (mTotalVale.value?:0))
        mTotalVale.value=(currentTotalValue)
        AppMethodBeat.o(39038)
    }

    companion object {
        @JvmStatic
        fun getSendGiftUserBean(): SendGiftToUserBean? {
            AppMethodBeat.i(39039)
            // Empty seats read as uid 0. If the owner sits in seat 1 the bean targets seat 2's
            // uid, and the reverse; if the owner is in neither seat the result is null. Each
            // return path closes the AppMethodBeat marker before it leaves.
            var firstID = roomEntity.micInfos.get(1.toShort())?.uid ?:0L
            var secondID = roomEntity.micInfos.get(2.toShort())?.uid ?:0L
            val ownId =roomEntity.ownerUid
            
            if (firstID==ownId) {
                var micDetailItemBean = SendGiftToUserBean(secondID, 6)
                AppMethodBeat.o(39039)
                return micDetailItemBean
            } else if (secondID==ownId) {
                var micDetailItemBean = SendGiftToUserBean(firstID, 6)
                AppMethodBeat.o(39039)
                return micDetailItemBean
            }
            AppMethodBeat.o(39039)
            return null
        }
    }
}
