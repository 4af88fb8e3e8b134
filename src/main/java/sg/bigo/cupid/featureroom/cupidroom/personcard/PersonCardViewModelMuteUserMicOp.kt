/*
 * Toggles the viewed user's mic-seat mute from the person card. It stops when the user is not on
 * mic and shows a toast when the seat's mic version lacks ban support; otherwise it sends a click
 * stat and sets the seat's mute type.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import com.tencent.matrix.trace.core.AppMethodBeat

import kotlinx.coroutines.CoroutineScope

import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.serviceroomapi.micinvite.EUserMicVersion
import sg.bigo.cupid.serviceroomapi.micopt.EMicMuteType
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.serviceroomapi.tobmedia.MicMuteApi
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

internal suspend fun CoroutineScope.muteUserMicOp(model: PersonCardViewModel) {
    AppMethodBeat.i(39391)

    if (model.muteMicType.value == PersonCardViewModel.EMuteMicType.NOT_IN_MIC) {
        AppMethodBeat.o(39391)
        return
    }
    // The seat is looked up by micPosition, so a null position or a missing seat passes a null
    // version to isSupportVersion.
    if (!EUserMicVersion.V_SUPPORT_BAN_MIC.isSupportVersion(model.micPosition?.let {
            roomEntity.micInfos[it]
        }?.micVersion)) {
        ToastUtils.show(ResourceUtils.getString(R.string.room_forbid_low_mic_version))
        AppMethodBeat.o(39391)
        return
    }

    // A currently unmuted seat leads to the ban stat and MIC_SEAT_MUTE; any other state, such as
    // MUTE_MIC, leads to the free stat and MIC_SEAT_UNMUTEX.
    val unMute = model.muteMicType.value == PersonCardViewModel.EMuteMicType.UNMUTE_MIC

    val statReport = if (unMute) {
        RoomCommonStatReport.CLICK_PERSON_CARD_BAN_MIC
    } else {
        RoomCommonStatReport.CLICK_PERSON_CARD_FREE_MIC
    }

    statReport.StatBuilder(
        auid = model.uid,
        roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()
    ).send()


    // With no micPosition the stat is still sent, but no mute request is made.
    model.micPosition?.let {
        ServiceLocator.getInstance(MicMuteApi::class.java).setMicMuteType(
            it,
            if (unMute) {
                EMicMuteType.MIC_SEAT_MUTE
            } else {
                EMicMuteType.MIC_SEAT_UNMUTEX
            }
        )
    }


    AppMethodBeat.o(39391)
}
