/*
 * Base for the room's child fragments: once the view exists, each fragment fetches the transfer
 * and state view models from its hosting activity and turns the room-finished signal into a hook
 * that subclasses can override.
 */
package sg.bigo.cupid.featureroom.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomStateViewModel
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomTransferViewModel
import sg.bigo.cupid.ui.BaseFragment

/**
 * 房间内所有的子Fragment的基础类
 *
 */
open class BaseRoomFragment : BaseFragment() {

    /**
     * 子 Fragment 中的 ViewModelTransfer
     */
    var transfer: CupidRoomTransferViewModel? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stays null if the fragment has no activity when onViewCreated runs.
        activity?.apply {
            transfer = ViewModelHelper.getViewModel(this, CupidRoomTransferViewModel::class.java)
        }

        activity?.apply {
            val state = ViewModelHelper.getViewModel(this, CupidRoomStateViewModel::class.java)
            // Only a value of true calls onRoomFinishInvoke; false or null is ignored, and the
            // fragment itself is the lifecycle owner.
            state.roomFinished.observe(this@BaseRoomFragment, Observer {
                if(it == true){
                    onRoomFinishInvoke()
                }
            })
        }
    }


    /**
     * 房间结束时的回调
     */
    protected open fun onRoomFinishInvoke() {

    }
}
