/*
 * Shows a toast to the user for a join-room error code, with one case depending on the current
 * room's type and secret type in roomEntity.
 */
package sg.bigo.cupid.serviceroom.roomoperate

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.serviceroom.R.string as RoomStringRes
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType

fun EJoinRoomErrorCode.toast() {
    AppMethodBeat.i(43057)
    // Success and several kick and forbid codes show nothing, and a few codes map to fixed
    // messages. Any code not listed shows the generic error text with the numeric errorCode
    // appended, so code 42 shows that text followed by "42".
    when (this) {
        EJoinRoomErrorCode.PL_LIVING_SUCCESS -> {

        }
        EJoinRoomErrorCode.PL_LIVING_KICK_FOR_ROOM -> {
            ToastUtils.show(ResourceUtils.getString(RoomStringRes.room_svc_join_error_be_kick))
        }
        EJoinRoomErrorCode.PL_LIVING_KICK_FOR_FAMILY -> {

        }
        EJoinRoomErrorCode.PL_LIVING_KICK_FOR_BLACKLIST -> {

        }
        EJoinRoomErrorCode.PL_LIVING_KICK_FOR_VIR_OWNER_BE_KICK -> {

        }
        EJoinRoomErrorCode.PL_LIVING_KICK_FOR_SENSITIVE_WORD -> {
            ToastUtils.show(ResourceUtils.getString(RoomStringRes.room_svc_room_name_sensitive_word))
        }
        // The no-permission message appears only for CUPID_NORMAL_SEVEN_ROOM_TYPE rooms whose
        // secret type is NORMAL_ROOM; in every other room this code shows nothing.
        EJoinRoomErrorCode.PL_FORBID_ENTER_UID_ILLEGAL -> {
            if (roomEntity.roomType == ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE
                && roomEntity.secretType == ESecretType.NORMAL_ROOM
            ) {
                ToastUtils.show(ResourceUtils.getString(RoomStringRes.room_svc_join_error_normal_seven_room_no_auth))
            } else {

            }
        }
        EJoinRoomErrorCode.PL_FORBID_ENTER_UID_GEO_BAN -> {

        }
        EJoinRoomErrorCode.PL_FORBID_ENTER_HOST_BANNED -> {
            ToastUtils.show(ResourceUtils.getString(RoomStringRes.room_svc_join_error_owner_be_banned))
        }
        else -> {
            ToastUtils.show(ResourceUtils.getString(RoomStringRes.room_svc_join_error) + errorCode.toString())
        }
    }
    AppMethodBeat.o(43057)
}
