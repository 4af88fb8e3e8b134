/*
 * Adapts a CupidRoomOperateCallback to the SDK's RoomOperateCallback by forwarding each success
 * and failure call to the wrapped callback unchanged.
 */
package sg.bigo.cupid.serviceroom.tobmedia

import sg.bigo.cupid.serviceroomapi.tobmedia.CupidRoomOperateCallback
import sg.bigo.opensdk.api.callback.RoomOperateCallback

/**
 * 将 CupidRoomOperateCallback 包装为 SDK 的 RoomOperateCallback
 */
internal class RoomOperateCallbackWrapper(var cupidRoomOperateCallback: CupidRoomOperateCallback) :
    RoomOperateCallback {
    override fun onSuccess() {
        cupidRoomOperateCallback.onSuccess()
    }

    /**
     * The SDK error code is passed through as is, with no mapping.
     */
    override fun onFailed(errorCode: Int) {
        cupidRoomOperateCallback.onFailed(errorCode)
    }
}
