/*
 * Shows the guard entrance effect inside the room. Each GuardEnterRoomEntity posted by the view
 * model is dropped if the activity is not running; otherwise the effect view and its
 * GuardEnterRoomDisplayHolder are inflated into the manager's container on first use, and the
 * entity is handed to the manager. A switch to a secret room empties the manager's buffer. On
 * destroy the manager is flagged stopped, its buffer cleared under its lock, the pending
 * showNextRunnable removed and its view references dropped.
 */
package sg.bigo.cupid.featureroom.cupidroom.guard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.log.Log

class GuardEnterRoomFragment : BaseRoomFragment() {

    /**
     * Built in onCreateView around the layout's FrameLayout; read by both observers and by
     * onDestroy.
     */
    private var guardEnterRoomManager: GuardEnterRoomManager? = null
    private var guardEnterRoomViewModel: GuardEnterRoomViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false, so the returned view is the fragment root and the
        // container is attached by the framework.
        return inflater.inflate(FeatureRoomRes.Layout.room_fragment_guard_enter_room, container, false).also {
            guardEnterRoomManager = GuardEnterRoomManager(
                it?.findViewById<FrameLayout>(
                    FeatureRoomRes.IdRes.guardEnterRoomFrameLayout))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered after onCreateView has run, so the manager already exists when
        // the first entity arrives.
        guardEnterRoomViewModel = ViewModelHelper.getViewModel(this, GuardEnterRoomViewModel::class.java)
        guardEnterRoomViewModel?.mGuardEnterRoomEntity?.observeWithLifecycle(this,
            Observer<GuardEnterRoomEntity> { guardEntity ->
                guardEntity?.let {
                    // Entities arriving while the host activity is not running are discarded, not
                    // held for later.
                    val bActivity = activity as BaseActivity
                    if (!bActivity.running) {
                        Log.i(TAG, "drop guard enterRoom effect when room activity not in foreground")
                        return@Observer
                    }

                    // A local copy shadows the field so the non-null manager is used throughout
                    // the rest of the lambda.
                    val guardEnterRoomManager = guardEnterRoomManager ?: return@Observer
                    // Lazily inflate the entrance effect view on the first guard entering
                    if (guardEnterRoomManager.enterRoomView == null) {
                        // If the container is null, enterRoomView stays null and inflation is
                        // tried again on the next entity.
                        guardEnterRoomManager.guardEnterRoomContainer?.let { container ->
                            View.inflate(container.context, FeatureRoomRes.Layout.room_guard_enter_room_item,
                                container)
                            // The item is looked up inside the container it was just inflated
                            // into.
                            guardEnterRoomManager.enterRoomView = container.findViewById(
                                FeatureRoomRes.IdRes.guardEnterRoomItem)
                            guardEnterRoomManager.enterRoomView?.let {
                                val holder = GuardEnterRoomDisplayHolder()
                                guardEnterRoomManager.displayHolder = holder
                                // The holder reports through the manager's stateListener and then
                                // receives the found view.
                                holder.setListener(guardEnterRoomManager.stateListener)
                                holder.setView(it)
                            }
                        }
                    }
                    // Runs even when no effect view could be created.
                    guardEnterRoomManager.addGuardEnterRoom(it)
                }
            })

        guardEnterRoomViewModel?.mRoomTypeChangeLD?.observeWithLifecycle(this,
            Observer<ESecretType> { type ->
                if (type == ESecretType.SECRET_ROOM) {
                    // Only SECRET_ROOM clears the buffer; other room types leave queued entrances
                    // in place.
                    guardEnterRoomManager?.clearEnterRoomBuffer()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        val guardEnterRoomManager = guardEnterRoomManager ?: return
        // The stop flag and the holder's stopped state are set before the buffer is emptied and
        // callbacks removed.
        guardEnterRoomManager.stop = true
        guardEnterRoomManager.displayHolder?.setStopped(true)
        // Locks on the manager itself so the clear does not interleave with other blocks
        // synchronized on the same instance.
        synchronized(guardEnterRoomManager) {
            guardEnterRoomManager.enterRoomBuffer.clear()
        }
        // Removes any scheduled showNextRunnable so no further effect is started after destroy.
        ThreadUtils2.removeCallbacks(guardEnterRoomManager.showNextRunnable)
        guardEnterRoomManager.displayHolder = null
        guardEnterRoomManager.guardEnterRoomContainer = null
        guardEnterRoomManager.enterRoomView = null
        // The stop flag is true only during this teardown and ends as false.
        guardEnterRoomManager.stop = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val TAG = "GuardEnterRoomFragment"
    }
}
