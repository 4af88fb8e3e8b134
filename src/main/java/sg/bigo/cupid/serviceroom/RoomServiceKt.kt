/*
 * Gives room code shortcuts to the current room session, its entity and room statistics, all
 * obtained from ServiceLocator.
 */
package sg.bigo.cupid.serviceroom

import sg.bigo.cupid.serviceroom.roominfo.IRoomSession
import sg.bigo.cupid.serviceroom.roominfo.RoomSession
import sg.bigo.cupid.serviceroomapi.roominfo.RoomEntity
import sg.bigo.cupid.serviceroomapi.roomstat.IRoomTecStatApi
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStat
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * Looked up once when this file's properties are initialized; roomEntity instead re-reads this
 * session on every access.
 */
val roomSession: RoomSession = ServiceLocator.getInstance(IRoomSession::class.java).roomSession

val roomEntity: RoomEntity
    get() = roomSession.roomEntity

val roomStat: RoomStat?
    get() = ServiceLocator.getInstance(IRoomTecStatApi::class.java).getCurrentStat()

val roomTecStatImpl = ServiceLocator.getInstance(IRoomTecStatApi::class.java)
