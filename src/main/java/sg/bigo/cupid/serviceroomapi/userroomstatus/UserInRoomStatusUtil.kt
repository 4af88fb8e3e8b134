/*
 * Classifies a user's room status into a coarse room kind and turns that kind into a report
 * category. It also checks, through the room service, whether the current user is already in a
 * given room. The result of getUserInRoomType is the input to getReportEnterRoomType.
 */
package sg.bigo.cupid.serviceroomapi.userroomstatus

import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.mobile.android.factory.ServiceLocator

object UserInRoomStatusUtil {

    /**
     * Only visible or blacklist-related statuses are classified; any other visibility, or a room
     * type that is missing or unmatched, gives DEFAULT. Example: a room type value under "rt"
     * equal to CUPID_ROOM, with a value under "se" equal to SECRET_ROOM, gives IN_EXCLUSIVE_ROOM;
     * without that "se" value it gives IN_NORMAL_ROOM.
     */
    fun getUserInRoomType(inRoomStatus: UserInRoomStatus): EInRoomStatus {
        val roomType = inRoomStatus.extras["rt"]
        val secretType = inRoomStatus.extras["se"]
        if (inRoomStatus.visibleStatus == EVisibleStatus.VISIBLE.code ||
            inRoomStatus.visibleStatus == EVisibleStatus.IN_SELF_BLACK_LIST.code ||
            inRoomStatus.visibleStatus == EVisibleStatus.IN_OTHERS_BLACK_LIST.code
        ) {
            if (roomType != null && roomType.toInt() == ERoomType.CUPID_ROOM.roomType) {
                if (secretType != null && secretType.toInt() == ESecretType.SECRET_ROOM.secretType) {
                    return EInRoomStatus.IN_EXCLUSIVE_ROOM
                }
                return EInRoomStatus.IN_NORMAL_ROOM
            } else if (roomType != null && roomType.toInt() == ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE.roomType) {
                return EInRoomStatus.IN_SEVEN_ROOM
            } else if (roomType != null && roomType.toInt() == ERoomType.VOICE_ROOM_TYPE.roomType) {
                return EInRoomStatus.IN_VOICE_ROOM
            }
        }
        return EInRoomStatus.DEFAULT
    }

    /**
     * 是否已经在这个房间内
     */
    @JvmStatic
    fun isAlreadyInThisRoom(userRoomId: Long): Boolean {
        // Both values are read from the room service. The result is true only when the user is in
        // a room and that room's id equals userRoomId.
        val isInRoom = ServiceLocator.getInstance(IRoomService::class.java).isInRoom()
        val roomId = ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().roomId
        if (isInRoom && (roomId == userRoomId)) {
            return true
        }
        return false
    }


    /**
     * 获取观众所处房间类型上报
     */
    fun getReportEnterRoomType(inRoomStatus: EInRoomStatus): ERoomTypeReport {
        // Normal and exclusive rooms are both reported as THREE_ROOM, and DEFAULT falls to
        // UNKNOWN.
        return when (inRoomStatus) {
            EInRoomStatus.IN_NORMAL_ROOM,
            EInRoomStatus.IN_EXCLUSIVE_ROOM -> ERoomTypeReport.THREE_ROOM

            EInRoomStatus.IN_SEVEN_ROOM -> ERoomTypeReport.SEVEN_ROOM

            EInRoomStatus.IN_VOICE_ROOM -> ERoomTypeReport.VOICE_ROOM

            else -> ERoomTypeReport.UNKNOWN
        }
    }
}
