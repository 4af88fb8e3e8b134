/*
 * Drives the rating step of the match game: it mirrors the left and right mic scores from
 * roomService, decides whether the local user sees the rating popup, and sends that user's rating
 * to IRoomMatchGame. onCreate subscribes to EventCenter, reads the current scores at once instead
 * of waiting for an event, and sets both popup visibilities; onDestroy unsubscribes. Score events,
 * and a move from RatingState back to MatchingState, rerun the same score read. ratingPopupValue
 * carries the score shown in the popup and is set to -1 after a failed upload.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame.gamestate

import sg.bigo.cupid.common.extension.viewModelScope
import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.launch
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.featureroom.roomcheck.roomService
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.matchgame.MatchingState
import sg.bigo.cupid.serviceroomapi.matchgame.RatingState
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameScoreCallback
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameStateCallback
import sg.bigo.cupid.serviceroomapi.matchgame.IRoomMatchGame
import sg.bigo.cupid.serviceroomapi.matchgame.MatchGameEventType
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statemachine.StateMachine
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

class MatchGameRatingViewModel : BaseViewModel(),IMatchGameScoreCallback,IMatchGameStateCallback {
    val mMicScoreLeft = SafeLiveData<Int>()
    val mMicScoreRight= SafeLiveData<Int>()
    val ratingPopupValue = SafeLiveData<Int>()
    val ratingPopupVisible = SafeLiveData<Int>()
    val tipPopupVisible = SafeLiveData<Int>()

    init {
        AppMethodBeat.i(39097)
        AppMethodBeat.o(39097)
    }

    override fun onCreate() {
        AppMethodBeat.i(39091)
        EventCenter.subscribe(this)
        onMatchGameScoreChange()
        // Visibility values: 0 = View.VISIBLE, 4 = View.INVISIBLE
        if (isSelfInMicSeat) {
            // Only a seated non-owner sees the rating popup, and the show-dialog stat is sent only
            // in that case.
            ratingPopupVisible.value=0
            
            RoomCommonStatReport.SHOW_MATCH_GAME_RATING_DIALOG.StatBuilder(
        source = ServiceLocator.getInstance(
                RoomStatService::class.java
            ).getStatSource(), roomId = roomEntity.roomId
    ).send()
        } else {
            ratingPopupVisible.value=4
        }
        tipPopupVisible.value=4
        AppMethodBeat.o(39091)
    }

    override fun onDestroy() {
        AppMethodBeat.i(39092)
        super.onDestroy()
        EventCenter.unSubscribe(this)
        AppMethodBeat.o(39092)
    }

    override fun onMatchGameStateChange(
        fromState: StateMachine.State<MatchGameEventType>?,
        currentState: StateMachine.State<MatchGameEventType>
    ) {
        AppMethodBeat.i(39093)
        if (fromState is RatingState && currentState is MatchingState) {
            onMatchGameScoreChange()
        }
        AppMethodBeat.o(39093)
    }

    fun updateSwitchStatus(score: Int) {
        // The upload runs as a coroutine in viewModelScope, and the resCode returned by
        // updateMatchScore decides the outcome.
        viewModelScope.launch {
            AppMethodBeat.i(39088)
            val code=ServiceLocator.getInstance(
                IRoomMatchGame::class.java
            ).updateMatchScore(score).resCode
            
            // Code 3 is checked before the general non-zero case, so it shows its own tip and
            // leaves ratingPopupValue as it is. Any other non-zero code shows the network error
            // and resets ratingPopupValue to -1. A code of 0 does nothing.
            when {
                code==3
                -> {
                    ToastUtils.show(ResourceUtils.getString(R.string.room_match_game_rating_same_error_tip))
                }
            
                code!=0
                -> {
                    ToastUtils.show(ResourceUtils.getString(R.string.common_charge_net_error_tip))
                    ratingPopupValue.setValue(-1)
                }
            }
            AppMethodBeat.o(39088)
        }
    }

    override fun onMatchGameScoreChange() {
        AppMethodBeat.i(39096)
        val matchGameModel = roomService.getMatchGameInfo()
        val scoreLeft=matchGameModel.scoreLeft
        val scoreRight=matchGameModel.scoreRight
        
        updateValue(mMicScoreLeft, scoreLeft)
        updateValue(mMicScoreRight, scoreRight)
        // The owner's seat picks the side: an owner in seat 1 copies the left score, and an owner
        // in seat 2 copies the right. With the owner in seat 1 and scoreLeft 4, ratingPopupValue
        // becomes 4. A score of 0, or an owner in neither seat, leaves the previous value.
        if (isSelfInMicSeat) {
            var firstID = roomEntity.micInfos.get(1.toShort())?.uid ?:0L
            var secondID = roomEntity.micInfos.get(2.toShort())?.uid ?:0L
            val ownId =roomEntity.ownerUid
            if (firstID==ownId) {
                if ((mMicScoreLeft.value?:0)>0) {
                    updateValue(ratingPopupValue, mMicScoreLeft.value?:0)
                }
            } else if (secondID==ownId) {
                if ((mMicScoreRight.value?:0)>0) {
                    updateValue(ratingPopupValue, mMicScoreRight.value?:0)
                }
            }
        }
        AppMethodBeat.o(39096)
    }

    companion object {
        val isSelfInMicSeat: Boolean
            get() {
                AppMethodBeat.i(39094)
                // True only for a user in a mic seat who is not the room owner; the owner and
                // viewers get false.
                val belong = roomEntity.isInMicSeat(ProtoConfig.getUid()) && !roomEntity.isMyRoom()
                AppMethodBeat.o(39094)
                return belong
            }

        private fun updateValue(liveData: SafeLiveData<Int>, score: Int) {
            AppMethodBeat.i(39095)
            // Writes only when the value is missing or differs, so a repeated score does not call
            // setValue again.
            if (liveData.value == null || liveData.value!=score) {
                liveData.setValue(score)
            }
            AppMethodBeat.o(39095)
        }
    }
}
