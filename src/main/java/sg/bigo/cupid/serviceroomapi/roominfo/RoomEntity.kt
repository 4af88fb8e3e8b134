package sg.bigo.cupid.serviceroomapi.roominfo

import sg.bigo.cupid.pref.UserPrefs
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicecontactinfoapi.bean.UserType
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.serviceroomapi.roommember.PullUserInfo
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomStateType
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.EVoiceRoomVideoEnableType

class RoomEntity {
    var roomId: Long = 0L
    var ownerUid: Long = 0L
    /** 房主的麦圈uid */
    var ownerMediaUid: Long = 0L
    /** 用户的麦圈uid */
    var mediaUid: Long = 0L
    var myUid: Long = 0L

    // 用户列表
    var roomUser: MutableList<PullUserInfo> = ArrayList()

    var roomName = ""
    var roomType = ERoomType.UNKNOW
    // 房间密码类型
    var secretType = ESecretType.UNKNOW
    /** 房主上线状态 */
    var ownerOnlineStete = ERoomStateType.ONFOREGROUND
    // 视频房静音标识
    var isVideoEnable = EVoiceRoomVideoEnableType.UNKNOWN
    // 频道id >> 房间id
    var channelId = ""
    // 加入参数 >> 鉴权
    var mediaToken = ""

    /**
     * LinkedHashMap keeps insertion order, so if a uid sits on two seats, the lookups below return
     * the seat added first.
     */
    var micInfos: MutableMap<Short, MicEntity> = LinkedHashMap()

    /**
     * Zero means the uid is unset, so a room where both uids are still zero is never treated as my
     * room.
     */
    fun isMyRoom(): Boolean = ownerUid != 0L && ownerUid == myUid

    /**
     * Joining needs all four values; ownerMediaUid is not checked.
     */
    fun isJoinDataValid(): Boolean {
        if (ownerUid == 0L) {
            return false
        }
        if (mediaUid == 0L) {
            return false
        }
        if (channelId.isEmpty()) {
            return false
        }
        if (mediaToken.isEmpty()) {
            return false
        }
        return true
    }

    /**
     * uid为自己，是否在麦位上
     */
    fun isSelfInMicSeat(): Boolean {
        // This reads the uid from ProtoConfig, not from the myUid field.
        return isInMicSeat(ProtoConfig.getUid())
    }

    /** A room the user is in and hosts (its host's hint counts the time away from the app). */
    fun isRoomActive(): Boolean = roomId != 0L && isMyRoom()

    /** Neither the room's owner nor on one of its mic seats. */
    fun isAudience(): Boolean = !isMyRoom() && !isSelfInMicSeat()

    /**
     * 查询这个uid在不在麦位上
     * @param uid 查询的uid
     */
    fun isInMicSeat(uid: Long): Boolean {
        val match = micInfos.values.firstOrNull {
            // Uid 0 marks an empty seat, so asking about uid 0 always returns false.
            it.uid != 0L && it.uid == uid
        }
        return match != null
    }

    /** The user is still on one of the seats (moved to another, not gone down): their video stays set up. */
    fun isAllowed(uid: Long): Boolean = isInMicSeat(uid)

    /**
     * 按麦位序号查询
     * @param micIndex 麦位序号
     */
    fun isVoiceRoomMuteVideo(micIndex: Short): Boolean {
        return isVoiceRoomMuteVideo(micInfos[micIndex])
    }

    /**
     * 按uid查询对应的麦位
     * @param uid uid
     */
    fun isVoiceRoomMuteVideo(uid: Long): Boolean {
        val match = micInfos.values.firstOrNull {
            it.uid != 0L && it.uid == uid
        }
        return isVoiceRoomMuteVideo(match)
    }

    /**
     * 麦位为空时返回false
     * @param micEntity
     */
    fun isVoiceRoomMuteVideo(micEntity: MicEntity?): Boolean {
        return micEntity?.isMuteVideo(roomType == ERoomType.VOICE_ROOM_TYPE, isVideoEnable != EVoiceRoomVideoEnableType.VIDEO_DISABLE) ?: false
    }

    fun hasVoiceRoomOwnerPermission(): Boolean {
        val uid = ProtoConfig.getUid()
        val isMatchMaker = UserPrefs.getInstance().userType == UserType.MATCH_MAKER_MALE.type || UserPrefs.getInstance().userType == UserType.MATCH_MAKER_FEMALE.type
        val match = micInfos.values.firstOrNull {
            it.uid != 0L && it.uid == uid
        }
        // All three must hold: my seat is the owner seat, the room is a voice room, and my user
        // type is a matchmaker of either gender.
        return match?.isOwnerSeat == true && roomType == ERoomType.VOICE_ROOM_TYPE && isMatchMaker
    }

    fun isVideoEnable(): Boolean {
        // Video counts as enabled in every room that is not a voice room; in a voice room, only
        // VIDEO_DISABLE turns it off, so UNKNOWN still counts as enabled.
        return isVideoEnable != EVoiceRoomVideoEnableType.VIDEO_DISABLE || roomType != ERoomType.VOICE_ROOM_TYPE
    }

}
