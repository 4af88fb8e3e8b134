/*
 * Subscribes to EventCenter when constructed and reacts to join-room results. It sends a
 * JOIN_ROOM_RES_CODE report for failed room logins and for every media login. It also copies the
 * outcome, plus room, session and permission details, into the shared roomStat record. Each
 * roomStat update is skipped while roomStat is null. Whichever callback runs last leaves its code
 * in roomStat.resultCode.
 */
package sg.bigo.cupid.serviceroom.roomstat

import android.Manifest
import sg.bigo.cupid.permission.PermissionUtil
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.roomStat
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.cupid.statis.roomstat.SecretRoomReport
import sg.bigo.common.AppContext

class JoinRoomStateReporter : IJoinRoomStateReporter, IJoinRoomCallback {

    init {
        EventCenter.subscribe(this)
    }

    override fun onLoginRoom(resCode: Int, roomId: Long) {
        // Only non-success codes are reported here, so PL_LIVING_SUCCESS sends nothing, while
        // roomStat below is filled in either case.
        if(resCode != EJoinRoomErrorCode.PL_LIVING_SUCCESS.errorCode){
            SecretRoomReport.JOIN_ROOM_RES_CODE
                .Event(
                    roomId = roomId,
                    roomType = roomEntity.roomType.roomType,
                    secretType = roomEntity.secretType.secretType,
                    resCode = resCode
                )
                .send()
        }
        roomStat?.roomId = roomId
        roomStat?.ownerId = roomEntity.ownerUid
        roomStat?.resultCode = resCode
        roomStat?.entry = roomSession.entrance.entrance.toShort()
        // Permissions are sampled at the moment the login result arrives and stored as 1 if
        // granted, 0 if not.
        roomStat?.micPermission =
            if (PermissionUtil.hasPermissions(
                    AppContext.getApplicationContext(),
                    Manifest.permission.RECORD_AUDIO
                )) 1 else 0
        roomStat?.cameraPermission =
            if (PermissionUtil.hasPermissions(
                    AppContext.getApplicationContext(),
                    Manifest.permission.CAMERA
                )) 1 else 0
        roomStat?.enterSessionId = roomSession.sessionId
        // Room type, secret type and owner state are narrowed to bytes for the stat record.
        roomStat?.enterRoomType = roomEntity.roomType.roomType.toByte()
        roomStat?.enterSecretType = roomEntity.secretType.secretType.toByte()
        roomStat?.enterOwnerStatus = roomEntity.ownerOnlineStete.state.toByte()
    }

    override fun onLoginMedia(resCode: Int) {
        // Unlike onLoginRoom, this is sent on success too. For example, a media resCode
        // of 5 is sent as 10005.
        SecretRoomReport.JOIN_ROOM_RES_CODE
            .Event(
                roomId = roomEntity.roomId,
                roomType = roomEntity.roomType.roomType,
                secretType = roomEntity.secretType.secretType,
                // media failures are reported as the media code offset by 10000
                resCode = if(resCode == 0) 0 else resCode + 10000
            )
            .send()
        // roomStat keeps the raw media code, without the 10000 offset used in the report.
        roomStat?.resultCode = resCode
    }
}
