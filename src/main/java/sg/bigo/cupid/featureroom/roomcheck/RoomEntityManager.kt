package sg.bigo.cupid.featureroom.roomcheck

import sg.bigo.cupid.serviceroomapi.roominfo.RoomEntity

/** The room the room service's session holds, for callers that ask it by this name (the seats' decorations). */
object RoomEntityManager {
    @JvmStatic
    fun getRoomEntity(): RoomEntity = roomEntity
}
