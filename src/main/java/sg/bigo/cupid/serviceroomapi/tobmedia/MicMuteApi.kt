package sg.bigo.cupid.serviceroomapi.tobmedia

import sg.bigo.cupid.serviceroomapi.micopt.EMicMuteType

/**
 * The operations on a mic seat of the current room (written from its callers; they also named it `MicOperator`,
 * `MicService` and `IMicOperateService`): the owner mutes or unmutes a seat's mic, locks or unlocks the seat,
 * enables or disables its video, grants or takes back the owner's permission; a user opens or closes their own mic.
 * The server applies it and tells the room's members the seat's change.
 */
interface MicMuteApi {

    fun setMicMuteType(micSeat: Short, type: EMicMuteType)

    /** The owner's permission on the seat ([EMicMuteType.MIC_OWNER_PERMISSION_ENABLE] or `..DISABLE`). */
    fun setMicOwnerPermission(micSeat: Short, type: EMicMuteType)
}
