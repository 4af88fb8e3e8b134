/*
 * Backs the room chat input bar: it sends chat board messages through the room service, and it
 * reads or toggles the owner permission of a mic seat. Seat state is read from the shared
 * roomEntity.micEntityMap, keyed by seat index. The toggle sends MicMuteApi the opposite of the
 * current flag. A fixed settings key records the choice to stop showing the permission dialog.
 */
package sg.bigo.cupid.featureroom.cupidroom.inputbar

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.featureroom.config.beauty.BeautyModeManager
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.serviceroomapi.micopt.EMicMuteType
import sg.bigo.cupid.serviceroomapi.tobmedia.MicMuteApi
import sg.bigo.mobile.android.factory.ServiceLocator

class ChatInputViewModel : BaseViewModel() {

    override fun onCreate() {}

    /**
     * Looks up IRoomService on every call and passes the message through unchanged.
     */
    fun sendChatBoardMsg(message: String) {
        AppMethodBeat.i(38570)
        ServiceLocator.getInstance(IRoomService::class.java).sendChatBoardMsg(message)
        AppMethodBeat.o(38570)
    }

    fun switchMicOwnerPermission(micIndex: Short) {
        AppMethodBeat.i(38571)
        val entity: MicEntity? = roomEntity.micEntityMap[micIndex]
        // isUnAllow holds the current allowed flag. An allowed seat is therefore switched to
        // disabled, and any other seat, including one missing from the map, is switched to
        // enabled.
        val isUnAllow = entity?.micOwnerPermissionAllowed?:false
        ServiceLocator.getInstance(MicMuteApi::class.java).setMicOwnerPermission(micIndex, if (isUnAllow) EMicMuteType.MIC_OWNER_PERMISSION_DISABLE else EMicMuteType.MIC_OWNER_PERMISSION_ENABLE)
        AppMethodBeat.o(38571)
    }

    fun isMicHasPermissionAllow(micIndex: Short): Boolean {
        AppMethodBeat.i(38572)
        val entity: MicEntity? = roomEntity.micEntityMap[micIndex]
        // A seat index missing from the map reports false, the same as a seat that is not allowed.
        val isAllow = entity?.micOwnerPermissionAllowed?:false
        AppMethodBeat.o(38572)
        return isAllow
    }

    fun rememberNotEverShowPermissionDialog() {
        AppMethodBeat.i(38573)
        // Stores true under this key in BeautyModeManager's settings, so the flag lives outside
        // this view model's lifetime.
        BeautyModeManager.settings.putValue("not_ever_show_permission_dialog", true, 4, 0, 0)
        AppMethodBeat.o(38573)
    }
}
