/*
 * Starts a live room for the current user. getRoomId asks the room service for the user's room id
 * and publishes either that id, a verification prompt or a network toast. joinMyRoom joins the
 * room and opens the room screen, but only when the network link is up and no other join or room
 * is active. The view model registers with EventCenter in onCreate and leaves it in onDestroy, and
 * onLoginRoom marks a successful login. PermissionCallback publishes roomId as it stands when
 * permissions resolve.
 */
package sg.bigo.cupid.featuremainpage.startliving.viewmodel

import android.content.Context

import android.widget.Toast
import sg.bigo.cupid.common.extension.viewModelScope

import kotlinx.coroutines.launch

import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.permission.PermissionManager
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.linkd.LinkdHelper
import sg.bigo.cupid.serviceroomapi.ERoomErrorCode
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinReason
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.EVoiceRoomVideoEnableType
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * @Description: 开播 viewModel
 *
 */
class StartLivingViewModel : BaseViewModel(), IJoinRoomCallback {

    var safeLiveRoomId: SafeLiveData<Long> = SafeLiveData()
    /**
     * PermissionCallback sets this to the stored roomId on grant and to -1 on denial.
     */
    var safeLivePermissionGrantedWithRoomId: SafeLiveData<Long> = SafeLiveData()
    /**
     * Set to true when the room service reports RoomUserNotVerified; no room id is published in
     * that case.
     */
    var showVerifyDialog: SafeLiveData<Boolean> = SafeLiveData()
    /**
     * Set to true only when onLoginRoom receives result code 0.
     */
    var startLivingSucceed: SafeLiveData<Boolean> = SafeLiveData()

    /**
     * Holds -1 until something assigns it; onGranted publishes whatever value it holds at that
     * moment.
     */
    var roomId = -1L
    var roomName = ""

    override fun onCreate() {
        // Paired with the unSubscribe in onDestroy, so the view model is removed from EventCenter
        // when it is destroyed.
        EventCenter.subscribe(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventCenter.unSubscribe(this)
    }

    fun getRoomId() {
        // Runs in viewModelScope so the request is cancelled with the view model; the checks run
        // in order: a null result, then not verified, then a published id.
        viewModelScope.launch {
            val iRoomService: IRoomService = ServiceLocator.getInstance(IRoomService::class.java)
            val result = iRoomService.getRoomId()
            if (result == null) {
                ToastUtils.showToast(ResourceUtils.getString(R.string.common_network_error))
                return@launch
            }
            if (result.errorCode == ERoomErrorCode.RoomUserNotVerified) {
                showVerifyDialog.value = true
                return@launch
            }
            safeLiveRoomId.value = result.roomId
        }
    }

    fun joinMyRoom(
        context: Context,
        roomType: ERoomType,
        secretType: ESecretType,
        isVideoEnable: Boolean,
        roomId: Long,
        roomName: String
    ) {
        // A voice room opened without video is joined with video disabled
        val isVideoEnableType = if (!isVideoEnable && roomType == ERoomType.VOICE_ROOM_TYPE)
            // For example, a VOICE_ROOM_TYPE with isVideoEnable false gets VIDEO_DISABLE, while
            // any other room type with isVideoEnable false still gets VIDEO_ENABLE.
            EVoiceRoomVideoEnableType.VIDEO_DISABLE else EVoiceRoomVideoEnableType.VIDEO_ENABLE
        val entrance = EJoinEntrance.CPDRoomJoinEntryCreate
        Log.i(
            "RoomRouter",
            "startLiving context: " + context + ", roomName: " + roomName + ", roomId: " + roomId + ",roomType: " + roomType +
                    ", secretType: " + secretType + ", isVideoEnableType: " + isVideoEnableType + ", entrance: " + entrance
        )
        // The stat session id is read before the connectivity check and is passed to the join
        // request.
        val statSessionId = ServiceLocator.getInstance(RoomStatService::class.java).getStatId()
        // Both the linkd connection and YYGlobals binding are required; otherwise control falls
        // through to the network error log and toast below.
        if (LinkdHelper.isConnected() && YYGlobals.isBound()) {
            // A join already in progress, or an existing room, stops this call with only a log
            // entry and no user feedback.
            if (ServiceLocator.getInstance(IRoomService::class.java).isJoiningRoom()) {
                Log.e("RoomRouter", "startLiving error, is joining room now")
                return
            }
            if (ServiceLocator.getInstance(IRoomService::class.java).isInRoom()) {
                Log.e("RoomRouter", "startLiving error, is in room now")
                return
            }
            // The join request is sent first, then the room screen is opened with the same name,
            // id, type codes and entrance.
            ServiceLocator.getInstance(IRoomService::class.java).joinMyRoom(
                roomName,
                roomId,
                roomType,
                secretType,
                isVideoEnableType,
                entrance,
                EJoinReason.NORMAL,
                statSessionId
            )
            SRouter.getInstance()
            SRouter.getInstance().route("/cupid/cupidroom")
                .withString("room_name", roomName)
                .withLong("room_id", roomId)
                .withInt("room_type", roomType.roomType)
                .withInt("secret_type", secretType.secretType)
                .withInt("join_entrance", entrance.entrance)
                .navigate(context)
            // Returning here keeps the network error path below from running after a successful
            // start.
            return
        }
        Log.e("RoomRouter", "startLiving error, net connect fail")
        // This toast uses the string resource from the serviceroomapi module, not this module's R.
        ToastUtils.showToast(sg.bigo.cupid.serviceroomapi.R.string.common_network_error, Toast.LENGTH_SHORT)
    }

    override fun onLoginRoom(resCode: Int, roomId: Long) {
        // Other result codes leave startLivingSucceed unchanged.
        if (resCode == 0) {
            startLivingSucceed.value = true
        }
    }

    override fun onLoginMedia(resCode: Int) {
    }

    /**
     * Publishes the pending room id once permissions are granted, or -1 when they are denied.
     */
    class PermissionCallback(private val viewModel: StartLivingViewModel, private val isVoiceRoom: Boolean) : PermissionManager.PermissionCallback {

        override fun onGranted() {
            // Reads roomId when permission is granted, not when the callback is created.
            viewModel.safeLivePermissionGrantedWithRoomId.value = viewModel.roomId
        }

        override fun onDenied() {
            // -1 matches roomId's initial value, so observers cannot tell a denial from an unset
            // id by value alone.
            viewModel.safeLivePermissionGrantedWithRoomId.value = -1L
        }
    }
}
