package sg.bigo.cupid.featureroom.cupidroom.banner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.featureroom.cupidroom.guard.GuardGenerateEntity
import sg.bigo.cupid.servicecontactinfoapi.guard.UserBasicInfo
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.guard.IGuardGenerateCallback
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * The room's banner layer (the room fragment managers lay it into room_guard_generate_container): a new guard, told to
 * every room, plays its banner animation ([GuardGenerateEntity]) through a [BannerAnimManager], one at a time.
 */
class BannerAnimFragment : BaseRoomFragment(), IGuardGenerateCallback {

    private var bannerAnimManager: BannerAnimManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = FrameLayout(inflater.context)
        bannerAnimManager = BannerAnimManager(layout)
        val roomService = ServiceLocator.getInstance(IRoomService::class.java)
        roomService.regGuardGeneratePushHandler()
        roomService.registerGuardGenerateBroadcast(this)
        return layout
    }

    override fun onGuardGenerate(guardUser: UserBasicInfo, guardedUser: UserBasicInfo) {
        // the banner reads "<toUser> has become <fromUser>'s guard"
        bannerAnimManager?.addBannerAnimEntity(GuardGenerateEntity(guardedUser, guardUser))
    }

    override fun onDestroy() {
        super.onDestroy()
        val roomService = ServiceLocator.getInstance(IRoomService::class.java)
        roomService.removeGuardGenerateBroadcast(this)
        roomService.unRegGuardGeneratePushHandler()
        bannerAnimManager?.onDestroy()
    }
}
