/*
 * Shows a bottom-anchored room dialog that counts down the seconds passed in under KEY_LEFT_TIME
 * and shows the remaining time in its message on each tick. The countdown starts in onViewCreated,
 * and a missing or non-positive time dismisses the dialog at once. Whichever comes first, the
 * timer finishing or the dialog being dismissed, reports once to the IForbidHintApi service,
 * through onTimeout or onCancel. The timeoutReported flag keeps it to one report. onDismiss and
 * onDetach both cancel the timer.
 */
package sg.bigo.cupid.featureroom.cupidroom.forbidhint

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.tencent.matrix.trace.core.AppMethodBeat

import kotlinx.android.synthetic.main.room_forbid_hint_dialog.*

import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomDialog
import sg.bigo.cupid.serviceroomapi.forbidhint.IForbidHintApi
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.util.CountdownTimer as CountDownTimer
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class ForbidHintDialog : BaseRoomDialog() {

    /**
     * Stays null unless a positive left time started a countdown.
     */
    private var countDownTimer: CountDownTimer? = null

    // 是否上报过结果
    private var timeoutReported: Boolean = false


    internal class Builder {
        var leftTime: Int = 0
    }

    override fun onStart() {
        AppMethodBeat.i(38279)
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setGravity(Gravity.BOTTOM)

        // Back presses and outside taps do not close the dialog, so only the confirm button or a
        // call to dismiss ends it.
        dialog?.setCancelable(false)
        AppMethodBeat.o(38279)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppMethodBeat.i(38280)
        // The view is inflated without a parent, and onStart sizes the window to full width and
        // content height.
        val rootView = inflater.inflate(R.layout.room_forbid_hint_dialog, null)
        AppMethodBeat.o(38280)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(38281)
        super.onViewCreated(view, savedInstanceState)

        tv_confirm.setOnClickListener {
            AppMethodBeat.i(38276)
            Log.i(TAG, "click forbid hint dialog ensure ")
            dismiss()
            RoomCommonStatReport.CLICK_FORBID_HINT_DIALOG_ENSURE.Builder().report()
            AppMethodBeat.o(38276)
        }

        // Missing arguments fall back to 0, which takes the dismiss branch below.
        val leftTime = arguments?.getInt(KEY_LEFT_TIME) ?: 0
        if (leftTime > 0) {
            RoomCommonStatReport.SHOW_FORBID_HINT_DIALOG.Builder().report()
            // Converts seconds to milliseconds, so a left time of 30 gives 30000.
            countDownTimer = CountDownTimer(leftTime * 1000L)
            countDownTimer?.setListener(object : CountDownTimer.TickListener {
                override fun onTick(leftTimes: Int) {
                    AppMethodBeat.i(38277)
                    // Ticks can still arrive after the fragment detaches, so the timer is stopped
                    // instead of updating views.
                    if (isDetached) {
                        countDownTimer?.cancel()
                        AppMethodBeat.o(38277)
                        return
                    }
                    refreshTime(leftTimes)
                    AppMethodBeat.o(38277)
                }

                override fun onFinish() {
                    AppMethodBeat.i(38278)
                    onTimeFinish()
                    AppMethodBeat.o(38278)
                }
            })
            countDownTimer?.restart()
        } else {
            dismiss()
        }
        AppMethodBeat.o(38281)
    }

    private fun refreshTime(leftTime: Int) {
        AppMethodBeat.i(38285)
        // tv_message is null-checked because the view may already be gone when a tick lands.
        tv_message?.text = ResourceUtils.getString(R.string.room_forbid_hint, leftTime)
        AppMethodBeat.o(38285)
    }

    private fun onTimeFinish() {
        AppMethodBeat.i(38286)
        Log.i(TAG, "forbid hint dialog time out ")

        // Reaching the end of the timer does not dismiss the dialog, and it reports a timeout only
        // if onDismiss has not already reported.
        if (!timeoutReported) {
            timeoutReported = true
            ServiceLocator.getInstance(IForbidHintApi::class.java).onTimeout()
        }
        AppMethodBeat.o(38286)
    }

    override fun onDismiss(di: DialogInterface) {
        AppMethodBeat.i(38282)
        Log.i(TAG, "forbid hint dialog cancel ")
        countDownTimer?.cancel()
        // A dismissal after the timeout has been reported sends no onCancel, so the service gets
        // exactly one outcome.
        if (!timeoutReported) {
            timeoutReported = true
            ServiceLocator.getInstance(IForbidHintApi::class.java).onCancel()
        }
        super.onDismiss(di)
        AppMethodBeat.o(38282)
    }

    override fun onDetach() {
        AppMethodBeat.i(38283)
        super.onDetach()
        countDownTimer?.cancel()
        AppMethodBeat.o(38283)
    }

    companion object {
        private const val TAG = "ForbidHintDialog"
        const val KEY_LEFT_TIME = "key_left_time"
    }
}
