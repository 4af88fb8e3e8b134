/*
 * The fragment uses the ApplyMicViewModel owned by the activity, so mic state that other parts of
 * the room screen set shows here too. The button stays disabled until the first non-null mic state
 * arrives, and a tap before that does nothing. Each state picks both the button's text and what a
 * tap does: apply, cancel, leave the seat, or open the wait list. After an apply or a cancel is
 * answered, the wait list is pulled again through IRoomService in the fragment's lifecycle scope.
 */
package sg.bigo.cupid.featureroom.sevenroom.applymic

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.lifecycleScope
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity
import sg.bigo.cupid.featureroom.cupidroom.applymic.ApplyMicView
import sg.bigo.cupid.featureroom.cupidroom.applymic.ApplyMicViewModel
import sg.bigo.cupid.featureroom.cupidroom.applymic.CupidMicState
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * The seven-seat room's apply-for-mic button, on the room screen's [ApplyMicViewModel]: a guest applies, takes the
 * apply back or leaves the seat; the owner opens the wait list.
 */
class SRApplyMicFragment : BaseRoomFragment() {

    private var viewModel: ApplyMicViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cupid_fragment_mic_apply, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireActivity() makes the activity the model's owner and throws if the fragment is not
        // attached.
        val model = ViewModelHelper.getViewModel(requireActivity(), ApplyMicViewModel::class.java)
        viewModel = model
        val applyMic = view.findViewById<ApplyMicView>(R.id.applyMic1)
        // The button starts disabled so it cannot be tapped before a state is known.
        applyMic.setEnable(false)
        model.micStateLD.observe(viewLifecycleOwner, Observer { state ->
            state ?: return@Observer
            // This when is an expression, so it must cover every CupidMicState, and adding a state
            // breaks the build until it gets a string here.
            applyMic.setBigButtonText(getString(when (state) {
                CupidMicState.CAN_APPLY -> R.string.cupid_mic_apply
                CupidMicState.HAD_APPLY -> R.string.room_seven_cancel_apply
                CupidMicState.HAD_ON_SEAT -> R.string.room_seven_leave_mic
                CupidMicState.SHOW_APPLY_LST -> R.string.room_seven_apply_list
            }))
            applyMic.setEnable(true)
        })
        model.mManMicTip.observe(viewLifecycleOwner, Observer {
            val tip = view.findViewById<TextView>(R.id.mic_tip)
            // TextUtils.isEmpty is true for null as well as "", so both hide the tip.
            tip.visibility = if (TextUtils.isEmpty(it)) View.GONE else View.VISIBLE
            tip.text = it
        })
        // an apply or its cancel answered: the wait list, pulled afresh, tells whether the user now waits
        model.applyMicLD.observe(viewLifecycleOwner, Observer { pullApplyMicList() })
        model.cancelApplyMicLD.observe(viewLifecycleOwner, Observer { pullApplyMicList() })
        applyMic.button.setOnClickListener {
            // The action depends on the state at tap time; a null state falls to else and does
            // nothing.
            when (model.micStateLD.value) {
                CupidMicState.HAD_APPLY -> model.cancelApplyMic()
                // activity may be null if the fragment has been detached by the time of the tap.
                CupidMicState.CAN_APPLY -> model.sevenRoomApplyMic(activity)
                CupidMicState.HAD_ON_SEAT -> model.freeMic()
                // The owner's wait list opens only when the host is a CupidRoomActivity.
                CupidMicState.SHOW_APPLY_LST -> (activity as? CupidRoomActivity)?.applyMic()
                else -> {
                }
            }
        }
    }

    private fun pullApplyMicList() {
        lifecycleScope.launch { ServiceLocator.getInstance(IRoomService::class.java).pullApplyMicList(true) }
    }
}
