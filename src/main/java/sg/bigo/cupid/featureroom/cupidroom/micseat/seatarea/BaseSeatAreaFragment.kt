/*
 * Mirrors a view model's seat events onto a map of seat views keyed by mic index. A subclass
 * supplies the layout, the view model class and bindSeatView, which must fill seatViews.
 * onViewCreated then gets the view model, tells each seat its index, attaches the observers and
 * only then asks the view model to load the room's seat data. Each observer sends one kind of
 * event through a companion helper that looks up the seat by index and calls its api, so an index
 * with no bound seat is silently ignored. onRoomFinishInvoke releases the view model.
 */
package sg.bigo.cupid.featureroom.cupidroom.micseat.seatarea

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.featureroom.base.getRoomUILogTAG
import sg.bigo.cupid.featureroom.roomcheck.roomStat
import sg.bigo.cupid.featureroom.widget.seat.base.BaseSeatView
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

abstract class BaseSeatAreaFragment<T : BaseSeatAreaViewModel> : BaseRoomFragment() {

    companion object {

        /**
         * Used by the companion helpers' logs; the view-model setup and release logs use
         * BaseSeatAreaViewModel.TAG instead.
         */
        private val TAG = getRoomUILogTAG("BaseSeatAreaFragment")

        // 10000 is the owner's seat
        private fun <T : BaseSeatAreaViewModel> joinOwnerSeat(fragment: BaseSeatAreaFragment<T>) {
            // Owner uid and media uid are read from the room service's current room entity each
            // time this runs; if no seat is bound under this key, nothing happens.
            fragment.seatViews[10000]?.api()?.joinSeat(
                    10000,
                    MicEntity(
                            ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().ownerUid,
                            ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().ownerMediaUid,
                            micIndex = 10000
                    )
            )
        }

        private fun <T : BaseSeatAreaViewModel> rejoinOwnerSeat(fragment: BaseSeatAreaFragment<T>) {
            // Builds exactly the same join call as joinOwnerSeat; only the triggering observer
            // differs.
            fragment.seatViews[10000]?.api()?.joinSeat(
                    10000,
                    MicEntity(
                            ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().ownerUid,
                            ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().ownerMediaUid,
                            micIndex = 10000
                    )
            )
        }

        /**
         * The Short index is widened to Int because seatViews is keyed by Int, so index 3 looks up
         * key 3.
         */
        private fun <T : BaseSeatAreaViewModel> doJoinMic(fragment: BaseSeatAreaFragment<T>, micIndex: Short, micEntity: MicEntity) {
            Log.i(TAG, "doJoinMic micIndex: $micIndex, uid: ${micEntity.uid}")
            fragment.seatViews[micIndex.toInt()]?.api()?.joinSeat(micIndex.toInt(), micEntity)
        }

        private fun <T : BaseSeatAreaViewModel> doLeaveMic(fragment: BaseSeatAreaFragment<T>, micIndex: Short, micEntity: MicEntity) {
            Log.i(TAG, "doLeaveMic index: $micIndex, uid: ${micEntity.uid}")
            fragment.seatViews[micIndex.toInt()]?.api()?.leaveSeat(micEntity)
        }

        private fun <T : BaseSeatAreaViewModel> doUpdateMute(fragment: BaseSeatAreaFragment<T>, micIndex: Short, isMute: Boolean) {
            Log.i(TAG, "doUpdateMute index: $micIndex, isMute: $isMute")
            fragment.seatViews[micIndex.toInt()]?.api()?.banMic(isMute)
        }

        private fun <T : BaseSeatAreaViewModel> doUpdateLock(fragment: BaseSeatAreaFragment<T>, micIndex: Short, isLock: Boolean) {
            Log.i(TAG, "doUpdateLock index: $micIndex, isLock: $isLock")
            fragment.seatViews[micIndex.toInt()]?.api()?.lockMic(isLock)
        }

        private fun <T : BaseSeatAreaViewModel> doUpdateMuteVideo(fragment: BaseSeatAreaFragment<T>, micIndex: Short, isMuteVideo: Boolean) {
            Log.i(TAG, "doUpdateMuteVideo index: $micIndex, isMuteVideo: $isMuteVideo")
            fragment.seatViews[micIndex.toInt()]?.api()?.muteVideo(isMuteVideo)
        }

        private fun <T : BaseSeatAreaViewModel> doPermissionChange(fragment: BaseSeatAreaFragment<T>, micIndex: Short, hasOwnerPermission: Boolean) {
            Log.i(TAG, "doPermissionChange index: $micIndex, hasOwnerPermission: $hasOwnerPermission")
            fragment.seatViews[micIndex.toInt()]?.api()?.permissionChange(hasOwnerPermission)
        }
    }

    /**
     * Null until onViewCreated assigns it, so every use goes through a safe call.
     */
    protected var viewModel: T? = null

    /**
     * Filled by the subclass in bindSeatView; each key becomes that seat's index via initSeatIndex
     * and is the key every event is routed by.
     */
    protected val seatViews = mutableMapOf<Int, BaseSeatView>()

    abstract fun getViewModelClz(): Class<T>

    abstract fun getLayoutId(): Int

    abstract fun bindSeatView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied against the container.
        return inflater.inflate(getLayoutId(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelHelper.getViewModel(this, getViewModelClz())
        // Must run before the loop below and before the observers, or seats miss their index and
        // events find no seat.
        bindSeatView()
        seatViews.forEach { (index, seatView) ->
            seatView.api().initSeatIndex(index)
        }
        // The posted block runs after the queued view work of the first bound seat and stores the
        // room stat's current time as the UI time; with no seats bound it is never recorded.
        seatViews.values.firstOrNull()?.post {
            roomStat?.UITs = roomStat?.currentTimeTs ?: 0
        }
        // Only an explicit true joins the owner seat; false or null is ignored.
        viewModel?.ownerJoinData?.observe(this, Observer { isOwner ->
            if (isOwner == true) {
                Companion.joinOwnerSeat(this)
            }
        })
        viewModel?.ownerRejoinData?.observe(this, Observer { isReplay ->
            if (isReplay == true) {
                Companion.rejoinOwnerSeat(this)
            }
        })
        // Null events are skipped; otherwise the event's index and entity go to the matching seat.
        viewModel?.micJoinData?.observeWithLifecycle(this, Observer {
            if (it != null) {
                Companion.doJoinMic(this, it.index, it.micEntity)
            }
        })
        viewModel?.micLeaveData?.observeWithLifecycle(this, Observer {
            if (it != null) {
                Companion.doLeaveMic(this, it.index, it.micEntity)
            }
        })
        viewModel?.muteData?.observeWithLifecycle(this, Observer {
            if (it != null) {
                Companion.doUpdateMute(this, it.index, it.isMute)
            }
        })
        viewModel?.lockData?.observeWithLifecycle(this, Observer {
            if (it != null) {
                Companion.doUpdateLock(this, it.index, it.isLock)
            }
        })
        viewModel?.muteVideoData?.observeWithLifecycle(this, Observer {
            if (it != null) {
                Companion.doUpdateMuteVideo(this, it.index, it.isMuteVideo)
            }
        })
        viewModel?.permissionData?.observeWithLifecycle(this, Observer {
            if (it != null) {
                Companion.doPermissionChange(this, it.index, it.hasOwnerPermission)
            }
        })
        // Called after all observers are attached so the seat data it loads reaches them.
        viewModel?.let {
            Log.i(BaseSeatAreaViewModel.TAG, "init seat data")
            it.onLoginRoom(0, ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().roomId)
        }
    }

    /**
     * Releases the view model when the room finishes; seatViews and the observers are left
     * untouched here.
     */
    override fun onRoomFinishInvoke() {
        super.onRoomFinishInvoke()
        viewModel?.let {
            Log.i(BaseSeatAreaViewModel.TAG, "release")
            it.release()
        }
    }

}
