/*
 * Holds suspending helpers for room-info requests. Each one builds a request object, logs it, and
 * sends it through the ProtoSourceHelper instance with defaultParam and a null second argument. It
 * then logs the reply and returns it typed to the expected response class. The reply may be null,
 * and callers must check for that before reading any fields. Only sendQueryRoomState reads shared
 * state, which is the global roomEntity; the other helpers take the room or users as arguments.
 */
package sg.bigo.cupid.serviceroom.roominfo

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.kotlinex.ensureSendCoroutine
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roominfo.proto.GetRoomDataReq
import sg.bigo.cupid.serviceroom.roominfo.proto.GetUserInRoomStatusReq
import sg.bigo.cupid.serviceroom.roominfo.proto.PCS_CupidGetRoomDataRes
import sg.bigo.cupid.serviceroom.roominfo.proto.PCS_CupidGetUserInRoomStatusRes
import sg.bigo.cupid.serviceroom.roominfo.proto.PCS_CupidUpdateRoomDataRes
import sg.bigo.cupid.serviceroom.roominfo.proto.PCS_QueryRoomStateRes
import sg.bigo.cupid.serviceroom.roominfo.proto.QueryRoomStateReq
import sg.bigo.cupid.serviceroom.roominfo.proto.UpdateRoomDataReq
import sg.bigo.log.Log

/**
 * This single tag is used by every log line in these helpers.
 */
private val TAG = buildLogTag("RoomInfoProtoHelper")

/**
 * 获取房间状态
 */
suspend fun sendQueryRoomState(): PCS_QueryRoomStateRes? {
    // The room id is read from the global roomEntity at call time, so the query targets whichever
    // room that entity holds when the call runs.
    QueryRoomStateReq().apply {
        roomId = roomEntity.roomId
    }.let { req ->
        Log.i(TAG, "sendQueryRoomState requset, roomId: ${roomEntity.roomId}")
        val helper = ProtoSourceHelper.getInstance()
        val params = defaultParam
        // Suspends until the response arrives, or resumes with null on timeout.
        val res = helper.ensureSendCoroutine<PCS_QueryRoomStateRes>(req, null, params)
        Log.i(TAG, "sendQueryRoomState response: $res")
        return res
    }
}

/**
 * 修改房间数据
 */
suspend fun sendUpdateRoomData(roomId: Long, roomName: String): PCS_CupidUpdateRoomDataRes? {
    UpdateRoomDataReq().apply {
        this.roomId = roomId
        // Room data is a map from a field key to a value, and only key 0 is filled, with the new
        // name. For example, roomName "Lounge" is sent as {0="Lounge"}.
        this.roomData = mutableMapOf<Short, String>().apply { put(0, roomName) }
    }.let { req ->
        Log.i(TAG, "sendUpdateRoomData requset, roomId: $roomId, roomName: $roomName")
        val helper = ProtoSourceHelper.getInstance()
        val params = defaultParam
        // As in sendQueryRoomState, a null result here also covers a timeout.
        val res = helper.ensureSendCoroutine<PCS_CupidUpdateRoomDataRes>(req, null, params)
        Log.i(TAG, "sendUpdateRoomData response: $res")
        return res
    }
}

/**
 * 获取房间的字段
 */
suspend fun sendGetRoomData(roomId: Long): PCS_CupidGetRoomDataRes? {
    GetRoomDataReq().apply {
        this.roomId = roomId
        // Only field key 0 is requested, which is the same key that sendUpdateRoomData writes the
        // room name under.
        this.fields = mutableListOf<Short>().apply { add(0) }
    }.let { req ->
        Log.i(TAG, "sendGetRoomData request: $req")
        val helper = ProtoSourceHelper.getInstance()
        val params = defaultParam
        val res = helper.ensureSendCoroutine<PCS_CupidGetRoomDataRes>(req, null, params)
        Log.i(TAG, "sendGetRoomData response: $res")
        return res
    }
}

/**
 * 根据用户id，检测用户是否在房间
 */
suspend fun sendGetUserInRoomState(uids: List<Long>): PCS_CupidGetUserInRoomStatusRes? {
    GetUserInRoomStatusReq().apply {
        // The caller's list is assigned directly, so an empty list is sent as an empty request.
        this.uids = uids
        this.resType = 0
        this.reqType = 1
    }.let { req ->
        Log.i(TAG, "sendGetUserInRoomState uids: $uids")
        val helper = ProtoSourceHelper.getInstance()
        val params = defaultParam
        val res = helper.ensureSendCoroutine<PCS_CupidGetUserInRoomStatusRes>(req, null, params)
        Log.i(TAG, "sendGetUserInRoomState res: $res")
        return res
    }
}
