/*
 * Publishes a heartbeat countdown and an audience flag as live data for the view. Once created, a
 * coroutine in viewModelScope reads the remaining seconds from the room service each second, keeps
 * them in mRemainTime and posts them as minutes and zero-padded seconds.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame.gamestate

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.featureroom.roomcheck.roomService

internal class MatchGameHeartbeatViewModel : BaseViewModel() {

    val mCountTimeText = SafeLiveData<String>()

    val mShowTips = SafeLiveData<Boolean>()

    private var mRemainTime = 0

    private fun convertCountTimeText(remainTime: Int): String {
        if (remainTime <= 0) {
            return "0:00"
        }
        val min = remainTime / 60
        val sec = remainTime % 60
        // For 125 seconds this gives 2 and 5, shown as "2:05"; zero or negative input returns
        // "0:00" early.
        return String.format("%d:%02d", min, sec)
    }

    override fun onCreate() {

        // setup count down.
        viewModelScope.launch {
            // The loop has no exit condition and stops only when viewModelScope is cancelled.
            while (true) {
                mRemainTime = roomService.getHeartbeatRemainTime()
                mCountTimeText.value = convertCountTimeText(mRemainTime)
                delay(1000)
            }
        }

        // setup show ext state.
        mShowTips.value = roomEntity.isAudience()
    }


}
