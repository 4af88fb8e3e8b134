/*
 * Hosts the room's gift animations. When the view is created it builds a GiftShowManager over two
 * frame containers and a BannerAnimManager over the banner panel, and it forwards banner entities
 * from MatchGameBlastViewModel into the banner manager. Gift notifications from GiftService arrive
 * through roomGiftNotifyListener. GiftEntityConverter converts each one, and the result is routed
 * to showBlast or enqueueCombo by its entity type. The listener is added in onCreateView and
 * removed in onDestroy, where both managers are also released, so these calls pair across the
 * fragment's life.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.featureroom.cupidroom.banner.BannerAnimEntity
import sg.bigo.cupid.featureroom.cupidroom.banner.BannerAnimManager
import sg.bigo.cupid.featureroom.cupidroom.matchgame.blastanim.MatchGameBlastViewModel
import sg.bigo.cupid.servicegiftapi.GiftService
import sg.bigo.cupid.servicegiftapi.b.ListCallback
import sg.bigo.cupid.servicegiftapi.c.GiftListReq
import sg.bigo.cupid.serviceroomapi.e.BlastEntity
import sg.bigo.cupid.serviceroomapi.e.ComboEntity
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.log.Log
import sg.bigo.log.TraceLog
import sg.bigo.mobile.android.factory.ServiceLocator

class GiftFragment : BaseRoomFragment() {

    val TAG = "GiftFragment"
    //开场动画
    private var blastViewContainer: FrameLayout? = null
    //combo动画
    private var comboViewContainer: FrameLayout? = null
    private var bannerAnimManager: BannerAnimManager? = null

    private var generateViewModel: MatchGameBlastViewModel? = null

    private var giftShowManager: GiftShowManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with a null parent, so no layout params from the container are
        // applied to its root.
        val layout = inflater.inflate(R.layout.room_fragment_gift, null)

        blastViewContainer = layout.findViewById(R.id.vs_gift_combo)
        comboViewContainer = layout.findViewById(R.id.vs_blast_gift_panel)
        // The manager is built only after both containers are looked up, because it takes them at
        // construction.
        giftShowManager = GiftShowManager(blastViewContainer, comboViewContainer)

        val bannerBlastLayout: FrameLayout = layout.findViewById(R.id.blast_panel)
        bannerAnimManager = BannerAnimManager(bannerBlastLayout, false)

        generateViewModel = ViewModelHelper.getViewModel(this, MatchGameBlastViewModel::class.java)
        // The observer is bound to this fragment's lifecycle. Null emissions are ignored, and each
        // non-null entity is queued as a banner animation.
        generateViewModel?.mGenerateEntity?.observeWithLifecycle(this, Observer<BannerAnimEntity> { entity ->
            if (entity != null) {
                bannerAnimManager?.addBannerAnimEntity(entity)
            }
        })

        // The same listener instance is passed to removeRoomGiftListener in onDestroy, which lets
        // the service match and drop it.
        ServiceLocator.getInstance(GiftService::class.java).addRoomGiftListener(roomGiftNotifyListener)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context ?: return
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceLocator.getInstance(GiftService::class.java).removeRoomGiftListener(roomGiftNotifyListener)
        giftShowManager?.release()
        bannerAnimManager?.onDestroy()
    }

    private val roomGiftNotifyListener = object : ListCallback {
        override fun onListResult(notification: GiftListReq?) {
            // Notifications that arrive while the hosting BaseActivity is not running are
            // discarded rather than kept for later.
            if (!(activity as BaseActivity).running) {
                TraceLog.i(TAG, "drop gift when room activity not in foreground${notification?.appId}")
                return
            }
            val entity = GiftEntityConverter.toGiftEntity(notification)
            if (entity == null) {
                TraceLog.e(TAG, "convertNotification2GiftEntity return null which cause gift not shown")
                return
            }
            if (entity is BlastEntity) {
                Log.i(TAG, "addBlastGift $entity")
                // If giftShowManager is null, the elvis operator returns and the gift is skipped
                // without a log.
                giftShowManager?.showBlast(entity) ?: return
            } else if (entity is ComboEntity) {
                Log.i(TAG, "onComboGift $entity")
                giftShowManager?.enqueueCombo(entity) ?: return
            } else {
                // The converter produced an entity that is neither a BlastEntity nor a
                // ComboEntity, so the gift is logged and dropped.
                TraceLog.e(TAG, "convertNotification2GiftEntity return invalid which cause gift not shown")
            }
        }
    }
}
