/*
 * Loads the person card data for a user: base info, guard info and avatar frame are fetched
 * concurrently with async, then awaited in that order and written to the model. Missing base info
 * ends the load early, and the chat mute status is pulled only when the caller has owner
 * permission.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import com.tencent.matrix.trace.core.AppMethodBeat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

import sg.bigo.cupid.servicecontactinfoapi.EAvatarFrameLocation
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.guard.IGuardInfo
import sg.bigo.cupid.serviceroomapi.chatboard.IChatBoardApi
import sg.bigo.mobile.android.factory.ServiceLocator

internal suspend fun CoroutineScope.initUid(
    model: PersonCardViewModel,
    uid: Long,
    hasOwnerPermission: Boolean
) {
    AppMethodBeat.i(39386)

    val getUserInfoJob = async {
        AppMethodBeat.i(39383)

        val userInfo = ServiceLocator.getInstance(IUserInfo::class.java)
            .getUserBaseInfoByUidsCoroutines(listOf(model.uid), true)
            .find { info ->
                info.uid == uid
            }

        AppMethodBeat.o(39383)
        userInfo
    }

    val getGuardInfoJob = async {
        AppMethodBeat.i(39380)

        val guardInfo = ServiceLocator.getInstance(IGuardInfo::class.java)
            .getGuardInfoByUidCoroutines(model.uid, false)

        AppMethodBeat.o(39380)
        guardInfo
    }

    val getAvatarFrameJob = async {
        AppMethodBeat.i(39377)

        val avatarFrame = ServiceLocator.getInstance(IUserInfo::class.java)
            .getUserAvatarFrame(uid, EAvatarFrameLocation.PERSON_CARD)

        AppMethodBeat.o(39377)
        avatarFrame
    }

    // A null user info returns early, leaving guardInfo, avatarFrame and muteStatus untouched; the
    // trace exit is called first so the enter and exit calls stay paired.
    model.userInfo.value = getUserInfoJob.await() ?: run {
        AppMethodBeat.o(39386)
        return
    }

    // A null guard info keeps the previous value, unlike avatarFrame below, which is set even when
    // the result is null.
    getGuardInfoJob.await()?.let {
        model.guardInfo.value = it
    }

    model.avatarFrame.value = getAvatarFrameJob.await()


    if (!hasOwnerPermission) {

        AppMethodBeat.o(39386)
        return
    }

    model.muteStatus.value = ServiceLocator
        .getInstance(IChatBoardApi::class.java)
        .pullMuteStatus(model.uid)

    AppMethodBeat.o(39386)
}
