/*
 * Derives the person card's mic button (label and enabled flag) and its mute-mic controls for
 * model.uid from the room service's cached mic list, its invited uids and roomEntity.micInfos.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import com.tencent.matrix.trace.core.AppMethodBeat

import kotlinx.coroutines.CoroutineScope

import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.mobile.android.factory.ServiceLocator

internal suspend fun CoroutineScope.initMicAcionBtn(model: PersonCardViewModel) {
    AppMethodBeat.i(39373)

    val micUidList = ServiceLocator.getInstance(IRoomService::class.java).getMicListFromCache().map { it.uid }
    val inviteUserList = ServiceLocator.getInstance(IRoomService::class.java).getInvitedUids()

    // The branches are checked in order, so a user who is on mic gets the enabled leave-mic label
    // even if also invited; the two pending states, applied and invited, disable the button.
    if (model.isOnMic()) {
        model.micBtnText.value = "请下麦"
        model.micBtnEnabled.value = true

    } else if (micUidList.contains(model.uid)) {
        model.micBtnText.value = "已申请"
        model.micBtnEnabled.value = false

    } else if (inviteUserList.contains(model.uid)) {
        model.micBtnText.value = "已邀请"
        model.micBtnEnabled.value = false

    } else {
        model.micBtnText.value = "邀请上麦"
        model.micBtnEnabled.value = true
    }


    if (model.isOnMic()) {
        val micMap = roomEntity.micInfos
            .filter {
                it.value.uid == model.uid
            }

        // If no seat in micInfos holds this uid, muteMicType and micOpEnabled keep their earlier
        // values; otherwise the first matching seat's isMicForbidden picks MUTE_MIC or UNMUTE_MIC.
        if (!micMap.isEmpty()) {
            model.muteMicType.value =
                if (micMap.values.first().isMicForbidden) {
                    PersonCardViewModel.EMuteMicType.MUTE_MIC
                } else {
                    PersonCardViewModel.EMuteMicType.UNMUTE_MIC
                }
            model.micOpEnabled.value = true
        }

    } else {
        model.muteMicType.value = PersonCardViewModel.EMuteMicType.NOT_IN_MIC
        model.micOpEnabled.value = false
    }



    AppMethodBeat.o(39373)
}
