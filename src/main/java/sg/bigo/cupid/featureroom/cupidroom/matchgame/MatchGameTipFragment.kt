/*
 * Shows the match-game tip layout and turns taps on its tip text into a game-state update. Each
 * accepted tap builds a RoomGameState from the web host plus a fixed page path. It posts that
 * state to transfer's gameStateLiveData for observers to act on, then sends a click statistic with
 * the stat source and room id.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.tencent.matrix.trace.core.AppMethodBeat

import kotlinx.android.synthetic.main.room_fragment_match_game_tip.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import sg.bigo.cupid.common.extension.lifecycleScope
import sg.bigo.cupid.env.BigoWebEnv
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.featureroom.cupidroom.model.RoomGameState
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.kotlinex.clicks
import sg.bigo.cupid.kotlinex.throttleFirst
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

class MatchGameTipFragment : BaseRoomFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppMethodBeat.i(38941)
        val root = inflater.inflate(R.layout.room_fragment_match_game_tip, null)
        AppMethodBeat.o(38941)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(38942)
        super.onViewCreated(view, savedInstanceState)
        // This is set up here rather than in onCreateView because the tv_tip lookup needs the
        // created view; collection runs in lifecycleScope, so it stops when that scope is
        // cancelled.
        tv_tip.clicks()
                .throttleFirst(800L)
                .onEach {
                    val url = BigoWebEnv.getH5Host() + "/live/cupid/app-17138/index.html"
                    val gameState = RoomGameState(url, 519700)
                    // With no transfer, nothing is posted, yet the statistic below is still sent.
                    transfer?.gameStateLiveData?.value = gameState
                    RoomCommonStatReport.CLICK_MATCH_GAME_RULE.StatBuilder(
                            source = ServiceLocator.getInstance(RoomStatService::class.java).getStatSource(),
                            roomId = roomEntity.roomId
                    ).send()
                }
                .launchIn(lifecycleScope)
        AppMethodBeat.o(38942)
    }

}
