/*
 * Answers questions about the current room by reading its entity and stats from a room service
 * that is looked up once through ServiceLocator.
 */
package sg.bigo.cupid.featureroom.roomcheck

import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.roominfo.RoomEntity
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStat
import sg.bigo.mobile.android.factory.ServiceLocator

val roomService: IRoomService = ServiceLocator.getInstance(IRoomService::class.java)

/**
 * 当前房间信息
 */
val roomEntity: RoomEntity
    get() {
        // Fetched from the service on every access, not kept in a field.
        return roomService.getRoomEntity()
    }

/**
 * 房间状态信息
 */
val roomStat: RoomStat?
    get() {
        return roomService.getCurrentStat()
    }

/**
 * 普通房
 */
fun isNormalRoom(): Boolean {
    // Normal and exclusive rooms both require type CUPID_ROOM, and the secret type then tells them
    // apart; the entity is read twice here.
    return roomEntity.roomType == ERoomType.CUPID_ROOM && roomEntity.secretType == ESecretType.NORMAL_ROOM
}

/**
 * 专属房
 */
fun isExclusiveRoom(): Boolean {
    return roomEntity.roomType == ERoomType.CUPID_ROOM && roomEntity.secretType == ESecretType.SECRET_ROOM
}


/**
 * 7人房
 */
fun isSevenRoom(): Boolean {
    return roomEntity.roomType == ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE
}

/**
 * 语音房
 */
fun isVoiceRoom(): Boolean {
    return roomEntity.roomType == ERoomType.VOICE_ROOM_TYPE
}
