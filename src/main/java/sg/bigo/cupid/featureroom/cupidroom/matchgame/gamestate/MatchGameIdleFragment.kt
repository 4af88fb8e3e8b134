/*
 * Shows the idle state of the match game as one icon. Taps are collected as a flow bound to
 * lifecycleScope and throttled. Each tap that gets through puts a RoomGameState holding a web page
 * address into the transfer's game-state live data, then sends a click statistic for the current
 * room.
 */
package sg.bigo.cupid.featureroom.cupidroom.matchgame.gamestate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.room_fragment_game_match_idle.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import sg.bigo.cupid.env.BigoWebEnv
import sg.bigo.cupid.common.extension.lifecycleScope
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.model.RoomGameState
import sg.bigo.cupid.featureroom.roomcheck.roomService
import sg.bigo.cupid.featureroom.cupidroom.matchgame.base.BaseMatchGameFragment
import sg.bigo.cupid.kotlinex.clicks
import sg.bigo.cupid.kotlinex.throttleFirst
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

class MatchGameIdleFragment : BaseMatchGameFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.room_fragment_game_match_idle, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val imageView = idleIcon

        // The 800 limits how often taps reach the handler, so a quick double tap does not switch
        // the state twice.
        imageView.clicks()
            .throttleFirst(800)
            .onEach {

                val url = "${BigoWebEnv.getH5Host()}/live/cupid/app-17138/index.html"
                // If transfer or its live data is null, the state is left unchanged, but the
                // statistic below is still sent.
                transfer?.gameStateLiveData?.value =
                    RoomGameState(
                        url, 519700
                    )

                RoomCommonStatReport.CLICK_MATCH_GAME_IDLE
                    .StatBuilder(
                        source = ServiceLocator.getInstance(RoomStatService::class.java).getStatSource(),
                        roomId = roomService.getRoomEntity().roomId
                    )
                    .send()

            }.launchIn(lifecycleScope)

    }


    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
