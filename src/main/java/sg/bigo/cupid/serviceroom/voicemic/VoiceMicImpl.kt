/*
 * Reacts to room lifecycle events from EventCenter to manage beauty mode in the current user's own
 * voice room. Room login turns beauty mode off and marks the room started, media login turns it
 * on, and leaving clears the started flag.
 */
package sg.bigo.cupid.serviceroom.voicemic

import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback
import sg.bigo.cupid.serviceroomapi.voicemic.IVoiceMicApi
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * 语音房相关服务
 *
 * 类实现[IJoinRoomCallback]和[ILeaveRoomCallback]监听加入、退出房间，做美颜相关操作
 *
 */

internal class VoiceMicImpl : IVoiceMicApi, IJoinRoomCallback, ILeaveRoomCallback {
    // 语音房开播
    private var mIsVoiceRoomStart = false

    init {
        EventCenter.subscribe(this)
    }

    /**
     * 语音房开播：初始化美颜
     */
    override fun onLoginRoom(resCode: Int, roomId: Long) {
        // Only a resCode of 0 counts. Any other code, or a room the user only watches, leaves both
        // the flag and beauty mode untouched.
        if (resCode == 0 && checkVoiceRoom()) {
            mIsVoiceRoomStart = true
            ServiceLocator.getInstance(ToBMediaApi::class.java).enableBeautyMode(false)
        }
    }

    /**
     * 加入房間成功後 開啟美顏功能
     */
    override fun onLoginMedia(resCode: Int) {
        if (resCode == 0 && checkVoiceRoom()) {
            ServiceLocator.getInstance(ToBMediaApi::class.java).enableBeautyMode(true)
        }
    }

    /**
     * 退出当前房间，重置开播状态
     */
    override fun onLeaveRoom() {
        mIsVoiceRoomStart = false
    }

    // 是否为当前登录用户的语音房
    private fun checkVoiceRoom(): Boolean {
        // True only when both conditions hold: the room is a voice room and the user is not in the
        // audience, so an audience member in a voice room gets false.
        return roomEntity.roomType == ERoomType.VOICE_ROOM_TYPE && !roomEntity.isAudience()
    }
}
