package sg.bigo.cupid.statis.roomstat

import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * The join and secret room's statistics events: one action per event, sent with the values its
 * callers give (those given as null are left out).
 */
enum class SecretRoomReport(val action: Int) {
    START_JOIN_ROOM(1),
    JOIN_ROOM_RES_CODE(2),
    SECRET_BE_KICK(3),
    CLICK_SECRET_INVITE_ACCEPT(4),
    SECRET_JOIN_ROOM(5),
    SECRET_JOIN_ROOM_RESULT(6),
    SECRET_JOIN_MIC(7),
    LOCK_MIC(8);

    private fun send(vararg params: Pair<String, Any?>) {
        val map = mutableMapOf("action" to action.toString())
        params.forEach { (key, value) -> if (value != null) map[key] = value.toString() }
        BLiveStatisSDK.instance().reportGeneralEventDefer("0501100", map)
    }

    /** A join's start, its result code, or (SECRET_JOIN_ROOM_RESULT) the invited user's join result. */
    inner class Event private constructor(private val params: Array<Pair<String, Any?>>) {
        constructor(mRoomId: Number, mRoomType: Number, mSecretType: Number) :
            this(arrayOf("roomId" to mRoomId, "roomType" to mRoomType, "secretType" to mSecretType))

        constructor(roomId: Number, roomType: Number, secretType: Number, resCode: Number) :
            this(arrayOf("roomId" to roomId, "roomType" to roomType, "secretType" to secretType, "resCode" to resCode))

        constructor(from: String?, uid: Number, roomId: Number, to: String?, resCode: Number, roomType: Number, secretType: Number) :
            this(arrayOf("from" to from, "uid" to uid, "roomId" to roomId, "to" to to, "resCode" to resCode,
                "roomType" to roomType, "secretType" to secretType))

        fun report() = this@SecretRoomReport.send(*params)

        fun send() = report()
    }

    /** A member put out of a secret room (with the manager's op code), or the secret invite accepted. */
    inner class Builder private constructor(private val params: Array<Pair<String, Any?>>) {
        constructor(roomId: Number, roomType: Number, secretType: Number, outoperationtype: Number) :
            this(arrayOf("roomId" to roomId, "roomType" to roomType, "secretType" to secretType, "outoperationtype" to outoperationtype))

        constructor(sessId: Number, secretRoomId: Number) : this(arrayOf("sessId" to sessId, "secretRoomId" to secretRoomId))

        fun report() = this@SecretRoomReport.send(*params)
    }

    /** The secret room's seat: joined for it, or locked (with the server's code). */
    inner class Report private constructor(private val params: Array<Pair<String, Any?>>) {
        constructor(seat: Number, uid: Number, type: Number, secretType: Number) :
            this(arrayOf("seat" to seat, "uid" to uid, "type" to type, "secretType" to secretType))

        constructor(seat: Number, uid: Number, code: Number, type: Number, secretType: Number) :
            this(arrayOf("seat" to seat, "uid" to uid, "code" to code, "type" to type, "secretType" to secretType))

        fun send() = this@SecretRoomReport.send(*params)
    }

    /** The secret room's mic taken by the invited user, with the server's code. */
    inner class ReportBuilder(uid: Number, roomId: Number, roomType: Number, secretType: Number, resCode: Number) {
        private val params = arrayOf<Pair<String, Any?>>("uid" to uid, "roomId" to roomId, "roomType" to roomType,
            "secretType" to secretType, "resCode" to resCode)

        fun send() = this@SecretRoomReport.send(*params)
    }
}
