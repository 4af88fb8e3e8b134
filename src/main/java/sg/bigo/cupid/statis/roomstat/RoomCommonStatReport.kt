/*
 * Defines the room and main-page action codes as shared instances, with two ways to report them as
 * general event 01030001. Builder collects optional room fields, and its report() builds the
 * string map in a coroutine on appScope, always adding Action, User_Type and Gender_Type.
 * StatBuilder takes a card click's source, tari_id, auid and roomId as constructor values and
 * sends at once on the calling thread. Both are inner classes, so the action code comes from the
 * instance they were created from.
 */
package sg.bigo.cupid.statis.roomstat

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.util.GsonUtils
import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * Holds only the action code; the companion's instances are static and shared, so nothing
 * per-event may be stored on them.
 */
class RoomCommonStatReport(val action: Int) {

  /**
   * Use a fresh Builder per event: set only the fields that apply, then call report(). For
   * example, CLICK_ROOM.Builder().apply { roomInfo = info }.report() sends Action "206", the room
   * JSON, User_Type "0" and the current gender.
   */
  inner class Builder {
    var createRoomResult: Int? = null
    var roomInfo: RoomInformation? = null
    var inRoomTime: String? = null
    var outRoomTime: String? = null
    var connectResult: Int? = null
    var maliciousUserUid: Long? = null
    var bindCoupleResult: Int? = null
    var userSource: Int? = null
    /**
     * Unlike the other fields, userType is not nullable, so User_Type is sent on every report, as
     * "0" when the caller never sets it.
     */
    var userType: Int = 0
    var onlineRoomTime: Int? = null
    var inviteGender: Int? = null
    var connectUserUid: Long? = null
    var popupCondition: Int? = null
    var loveGrade: Int? = null
    var openVideo: Int? = null

    // Only the values that were set are added to the event
    fun report() {
      // Fields are read when the coroutine runs on appScope, not when report() is called, and
      // report() returns before the event reaches the SDK.
      appScope.launch {
        val map = mutableMapOf<String, String>()
        map["Action"] = action.toString()
        createRoomResult?.let { map["CreateRoom_Result"] = it.toString() }
        // The room is flattened into seven string entries and sent as one JSON string under a
        // single key. The keys, including Room_Infomation and CreateRoom_Time, are sent exactly as
        // written, so renaming one changes the reported field name.
        roomInfo?.let {
          map["Room_Infomation"] = GsonUtils.map2Json(mapOf(
              "Room_Anchor" to it.roomAnchor.toString(),
              "Room_Name" to it.roomName,
              "Room_Type" to it.roomType.toString(),
              "Room_IsOpen" to it.roomIsOpen.toString(),
              "Room_ID" to it.roomId.toString(),
              "CreateRoom_Time" to it.creatTime.toString(),
              "Room_Session_Id" to it.sessionId.toString()))
        }
        inRoomTime?.let { map["InRoom_Time"] = it }
        outRoomTime?.let { map["OutRoom_Time"] = it }
        connectResult?.let { map["Connect_Result"] = it.toString() }
        maliciousUserUid?.let { map["MaliciousUser_UID"] = it.toString() }
        bindCoupleResult?.let { map["BindCouple_Result"] = it.toString() }
        userSource?.let { map["user_source"] = it.toString() }
        map["User_Type"] = userType.toString()
        onlineRoomTime?.let { map["OnlineRoom_Time"] = it.toString() }
        connectUserUid?.let { map["ConnectUser_UID"] = it.toString() }
        popupCondition?.let { map["popup_condition"] = it.toString() }
        inviteGender?.let { map["invite_gender"] = it.toString() }
        loveGrade?.let { map["love_grade"] = it.toString() }
        openVideo?.let { map["open_video"] = it.toString() }
        // Gender_Type is read from ProtoConfig on every report rather than set by the caller, so
        // it reflects the gender when the coroutine runs.
        map["Gender_Type"] = ProtoConfig.getGender().toString()
        BLiveStatisSDK.instance().reportGeneralEventDefer("01030001", map)
      }
    }
  }

  /** A person card's click: its user or the room's stat source, the target user. */
  inner class StatBuilder(val source: Int? = null, val tari_id: Long? = null, val auid: Long? = null, val roomId: Long? = null) {
    /**
     * Sends on the caller's thread and, unlike Builder.report(), adds neither User_Type nor
     * Gender_Type. Each null constructor value is left out, so StatBuilder() with no arguments
     * sends just Action.
     */
    fun send() {
      val map = mutableMapOf("Action" to action.toString())
      source?.let { map["source"] = it.toString() }
      tari_id?.let { map["tari_id"] = it.toString() }
      auid?.let { map["auid"] = it.toString() }
      roomId?.let { map["room_id"] = it.toString() }
      // Uses the same event id as Builder.report(); the two differ only in the action code and in
      // which keys are present.
      BLiveStatisSDK.instance().reportGeneralEventDefer("01030001", map)
    }
  }

  /**
   * The main page's room actions: the room lists, the start of a broadcast and the secret-room
   * application.
   */
  companion object {
    /**
     * Codes are not declared in numeric order: 230–241, 260–264 and 270–281 follow the 3xx block.
     * A new code therefore has to be checked against the whole list, because nothing here rejects
     * a duplicate.
     */
    @JvmField val ENTER_ROOM_LIST = RoomCommonStatReport(201)
    @JvmField val ENTER_SECRET_ROOM_LIST = RoomCommonStatReport(202)
    @JvmField val ENTER_ALL_ROOM_LIST = RoomCommonStatReport(203)
    @JvmField val REFRESH_ALL_ROOM_LIST = RoomCommonStatReport(204)
    @JvmField val CLICK_CREATE_ROOM = RoomCommonStatReport(205)
    @JvmField val CLICK_ROOM = RoomCommonStatReport(206)
    @JvmField val CLICK_SECRET_ROOM = RoomCommonStatReport(207)
    @JvmField val CLICK_VIDEO_ROOM = RoomCommonStatReport(208)
    @JvmField val CLICK_VOICE_ROOM = RoomCommonStatReport(209)
    @JvmField val WINDOW_SECREAT_ROOM_APPLY = RoomCommonStatReport(210)
    @JvmField val WINDOW_SECREAT_ROOM_APPLY_ENSURE = RoomCommonStatReport(211)
    @JvmField val WINDOW_SECREAT_ROOM_APPLY_CANCEL = RoomCommonStatReport(212)
    @JvmField val WINDOW_ROOM_INVITE_CHARGE = RoomCommonStatReport(213)
    @JvmField val WINDOW_ROOM_INVITE_CHARGE_ENSURE = RoomCommonStatReport(214)
    @JvmField val WINDOW_ROOM_INVITE_CHARGE_CANCEL = RoomCommonStatReport(215)
    // the room screen's online list
    @JvmField val WINDOW_USER_LIST = RoomCommonStatReport(216)
    @JvmField val SHOW_NORMAL_SEVNE_ROOM_MEMBER_LIST = RoomCommonStatReport(217)
    @JvmField val CLICK_INVITE_MIC = RoomCommonStatReport(218)
    @JvmField val CLICK_NORMAL_SEVNE_ROOM_MEMBER_LIST_INVITE = RoomCommonStatReport(219)
    @JvmField val WINDOW_INVITE_FEE = RoomCommonStatReport(220)
    @JvmField val WINDOW_INVITE_FEE_NORMAL = RoomCommonStatReport(221)
    @JvmField val WINDOW_INVITE_FEE_FREE = RoomCommonStatReport(222)
    @JvmField val SHOW_FORBID_HINT_DIALOG = RoomCommonStatReport(223)
    @JvmField val CLICK_FORBID_HINT_DIALOG_ENSURE = RoomCommonStatReport(224)
    /** The apply button on an empty seat of the room. */
    @JvmField val CLICK_APPLY_MIC = RoomCommonStatReport(301)
    /** The seat decorations' clicks. */
    @JvmField val CLICK_ADD_FRIEND = RoomCommonStatReport(302)
    @JvmField val CLICK_SECRET_ROOM_ADD_FRIEND = RoomCommonStatReport(303)
    @JvmField val CLICK_GIFT = RoomCommonStatReport(304)
    @JvmField val CLICK_SECRET_ROOM_GIFT = RoomCommonStatReport(305)
    @JvmField val CLICK_NORMAL_SEVNE_ROOM_MIC_RANK_BOARD = RoomCommonStatReport(306)
    @JvmField val CLICK_CUPID_NORMAL_ROOM_MUTE = RoomCommonStatReport(307)
    @JvmField val CLICK_MODIFY_GUEST_PORFILE = RoomCommonStatReport(308)
    /** The seat areas' and the room screen's dialogs. */
    @JvmField val WINDOW_CLOSE_ROOM_WINDOW_ENSURE = RoomCommonStatReport(350)
    @JvmField val WINDOW_CLOSE_ROOM_WINDOW_CANCEL = RoomCommonStatReport(351)
    @JvmField val CLICK_APPLY_MIC_ENSURE = RoomCommonStatReport(352)
    @JvmField val CLICK_SECRET_ROOM_APPLY_LIST_ENSURE = RoomCommonStatReport(353)
    @JvmField val CLICK_NORMAL_SEVNE_ROOM_APPLY_MIC_LIST_ENSURE = RoomCommonStatReport(354)
    @JvmField val CLICK_MODIFY_ROOM_TYPE = RoomCommonStatReport(355)
    @JvmField val CLICK_SECRET_ROOM_MODIFY_TYPE = RoomCommonStatReport(356)
    @JvmField val WINDOW_MODIFY_ROOM_TYPE = RoomCommonStatReport(357)
    @JvmField val WINDOW_MODIFY_ROOM_TYPE_ENSURE = RoomCommonStatReport(358)
    @JvmField val WINDOW_MODIFY_ROOM_TYPE_CANCEL = RoomCommonStatReport(359)
    @JvmField val WINDOW_SECRET_ROOM_MODIFY_TYPE = RoomCommonStatReport(360)
    @JvmField val WINDOW_SECRET_ROOM_MODIFY_TYPE_ENSURE = RoomCommonStatReport(361)
    @JvmField val WINDOW_SECRET_ROOM_MODIFY_TYPE_CANCEL = RoomCommonStatReport(362)
    @JvmField val CLICK_PERSON_CARD_LOCK_MIC_CONFIRM = RoomCommonStatReport(363)
    @JvmField val CLICK_PERSON_CARD_LOCK_MIC_CANCEL = RoomCommonStatReport(364)
    @JvmField val CLICK_NORMAL_VOICE_ROOM_MIC_ACTION_DIALOG_LOCK = RoomCommonStatReport(365)
    @JvmField val CLICK_NORMAL_VOICE_ROOM_MIC_ACTION_UNLOCK_DIALOG_UNLOCK = RoomCommonStatReport(366)
    @JvmField val CLICK_NORMAL_SEVEN_ROOM_FOLLOW = RoomCommonStatReport(367)
    /** The voice room's seats and personal settings. */
    @JvmField val CLICK_NORMAL_VOICE_ROOM_MIC_EMPTY_SEAT = RoomCommonStatReport(370)
    @JvmField val CLICK_NORMAL_VOICE_ROOM_MIC_AVATAR = RoomCommonStatReport(371)
    @JvmField val CLICK_NORMAL_VOICE_ROOM_MIC_USERNAME = RoomCommonStatReport(372)
    @JvmField val CLICK_CUPID_VOICE_ROOM_MIC_PERSONAL_SETTING_BUTTON = RoomCommonStatReport(373)
    @JvmField val CLICK_CUPID_VOICE_ROOM_MIC_CLOSE_CAMERA = RoomCommonStatReport(374)
    @JvmField val CLICK_CUPID_VOICE_ROOM_MIC_OPEN_CAMERA = RoomCommonStatReport(375)
    @JvmField val CLICK_CUPID_VOICE_ROOM_MIC_CLOSE_CAMERA_DIALOG_CONFIRM = RoomCommonStatReport(376)
    @JvmField val CLICK_CUPID_VOICE_ROOM_MIC_OPEN_CAMERA_DIALOG_CONFIRM = RoomCommonStatReport(377)
    @JvmField val CLICK_CUPID_VOICE_ROOM_MIC_CLOSE_CAMERA_DIALOG_CANCEL = RoomCommonStatReport(378)
    @JvmField val CLICK_CUPID_VOICE_ROOM_MIC_OPEN_CAMERA_DIALOG_CANCEL = RoomCommonStatReport(379)
    @JvmField val SHOW_CUPID_VOICE_ROOM_MIC_CLOSE_CAMERA_DIALOG = RoomCommonStatReport(380)
    @JvmField val SHOW_CUPID_VOICE_ROOM_MIC_OPEN_CAMERA_DIALOG = RoomCommonStatReport(381)
    @JvmField val CLICK_CUPID_VOICE_ROOM_MIC_BEAUTY_SWITCH_OFF = RoomCommonStatReport(382)
    @JvmField val CLICK_CUPID_VOICE_ROOM_MIC_BEAUTY_SWITCH_ON = RoomCommonStatReport(383)
    /** The person card's clicks. */
    @JvmField val CLICK_PERSON_CARD_USER_INFO = RoomCommonStatReport(230)
    @JvmField val CLICK_PERSON_CARD_KICK_ROOM = RoomCommonStatReport(231)
    @JvmField val CLICK_PERSON_CARD_MUTE = RoomCommonStatReport(232)
    @JvmField val CLICK_PERSON_CARD_UNMUTE = RoomCommonStatReport(233)
    /** The mic invite's dialogs. */
    @JvmField val WINDOW_ROOM_INVITE = RoomCommonStatReport(270)
    @JvmField val WINDOW_ROOM_INVITE_ENSURE = RoomCommonStatReport(271)
    @JvmField val WINDOW_ROOM_INVITE_REJECT = RoomCommonStatReport(272)
    @JvmField val WINDOW_SECREAT_ROOM_INVITE = RoomCommonStatReport(273)
    @JvmField val WINDOW_SECREAT_ROOM_INVITE_ENSURE = RoomCommonStatReport(274)
    @JvmField val WINDOW_SECREAT_ROOM_INVITE_REJECT = RoomCommonStatReport(275)
    @JvmField val SHOW_NORMAL_VOICE_ROOM_UNMUTE_VOICE_DIALOG = RoomCommonStatReport(276)
    @JvmField val CLICK_NORMAL_VOICE_ROOM_UNMUTE_VOICE_DIALOG_CONFIRM = RoomCommonStatReport(277)
    @JvmField val CLICK_NORMAL_VOICE_ROOM_UNMUTE_VOICE_DIALOG_CANCEL = RoomCommonStatReport(278)
    /** The person card's mic, lovers and report. */
    @JvmField val CLICK_PERSON_CARD_BAN_MIC = RoomCommonStatReport(234)
    @JvmField val CLICK_PERSON_CARD_FREE_MIC = RoomCommonStatReport(235)
    @JvmField val CLICK_PERSON_CARD_BIND_LOVERS = RoomCommonStatReport(236)
    @JvmField val CLICK_PERSON_CARD_BOUND_LOVERS = RoomCommonStatReport(237)
    @JvmField val CLICK_PERSON_CARD_REPORT = RoomCommonStatReport(238)
    @JvmField val SHOW_NORMAL_VOICE_ROOM_KICK_OFF_MIC_DIALOG = RoomCommonStatReport(239)
    @JvmField val CLICK_NORMAL_VOICE_ROOM_KICK_OFF_MIC_DIALOG_CONFIRM = RoomCommonStatReport(240)
    @JvmField val CLICK_NORMAL_VOICE_ROOM_KICK_OFF_MIC_DIALOG_CANCEL = RoomCommonStatReport(241)
    /** The match game's and the recommend list's. */
    @JvmField val CLICK_MATCH_GAME_RULE = RoomCommonStatReport(260)
    @JvmField val CLICK_MATCH_GAME_IDLE = RoomCommonStatReport(261)
    @JvmField val SHOW_MATCH_GAME_RATING_DIALOG = RoomCommonStatReport(262)
    @JvmField val SHOW_RECOMMEND_ROOM_LIST = RoomCommonStatReport(263)
    @JvmField val CLICK_RECOMMEND_ROOM_LIST_ITEM = RoomCommonStatReport(264)
    /** The owner's invite lists: the empty list's way to the online list, a list shown (source: the list) and its invite. */
    @JvmField val CLICK_CUPID_NORMAL_ROOM_INVITE_GUEST = RoomCommonStatReport(390)
    @JvmField val SHOW_CUPID_NORMAL_ROOM_INVITE_LIST = RoomCommonStatReport(391)
    @JvmField val CLICK_CUPID_NORMAL_ROOM_INVITE_LIST_INVITE = RoomCommonStatReport(392)
  }
}
