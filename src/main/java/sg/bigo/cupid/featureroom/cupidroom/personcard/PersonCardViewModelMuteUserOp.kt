/*
 * Flips the viewed user's chat mute from the person card: it reports the mute or unmute click
 * stat, then calls muteOne with the opposite of muteStatus.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import com.tencent.matrix.trace.core.AppMethodBeat

import kotlinx.coroutines.CoroutineScope

import sg.bigo.cupid.serviceroomapi.chatboard.IChatBoardApi
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

internal suspend fun CoroutineScope.muteUserOp(model: PersonCardViewModel) {
    AppMethodBeat.i(39394)

    // Only an explicit false mutes; a null muteStatus, as when initUid skipped the pull for lack
    // of owner permission, sends an unmute.
    val shouldMute = model.muteStatus.value == false

    val statReport = if (shouldMute) {
        RoomCommonStatReport.CLICK_PERSON_CARD_MUTE
    } else {
        RoomCommonStatReport.CLICK_PERSON_CARD_UNMUTE
    }


    statReport.StatBuilder(
        auid = model.uid,
        roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()
    ).send()



    ServiceLocator.getInstance(IChatBoardApi::class.java).muteOne(model.uid, shouldMute)

    AppMethodBeat.o(39394)
}
