package sg.bigo.cupid.serviceroom.roomoperate

import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinReason
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.EVoiceRoomVideoEnableType

/** A join request as JoinRoomImpl queues it; isLiving is the owner starting their own room. */
class JoinParams(
    val roomName: String,
    val roomId: Long,
    val roomType: ERoomType,
    val secretType: ESecretType,
    val videoEnableType: EVoiceRoomVideoEnableType,
    val roomToken: ByteArray?,
    val entrance: EJoinEntrance,
    val joinReason: EJoinReason,
    val isLiving: Boolean,
    val statId: String
)

/** A leave request handed to the waiting join job. */
class LeaveParams(val sessionId: Long, val roomId: Long, val reason: ELeaveRoomReason)
