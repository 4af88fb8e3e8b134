package sg.bigo.cupid.serviceroomapi.roomoperate

import sg.bigo.cupid.serviceroomapi.ERoomErrorCode

/** The user's own room id and the result of asking for it. */
data class GetRoomIdRes(val roomId: Long, val errorCode: ERoomErrorCode)
