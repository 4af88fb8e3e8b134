/*
 * Base dialog for guide prompts that ask the user to enter a room. Either show overload starts a
 * 20-second countdown whose finish dismisses the dialog unless the fragment is detached, and
 * onDismiss cancels that countdown. Subclasses fill roomId, guestNum and dialogType, and their
 * confirm and cancel buttons call into onConfirmClick and onCancelClick. dialogType picks the join
 * entrance, whether GuideDialogService is told to dismiss the guide, and the report code.
 */
package sg.bigo.cupid.featureroom.cupidroom.guideconfirm

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.base.BaseRoomDialog
import sg.bigo.cupid.serviceroomapi.RoomRouter
import sg.bigo.cupid.serviceroomapi.guidedialog.GuideDialogService
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance
import sg.bigo.cupid.util.CountdownTimer as CountDownTimer
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

open class BaseGuideConfirmDialog : BaseRoomDialog() {

    protected var roomId: Long = 0

    protected var guestNum: Byte = 0

    /**
     * Only "SystemGuideDialog", "LoginGuideDialog" and "MakerInviteDialog" join a room on confirm;
     * null or any other value just dismisses.
     */
    protected var dialogType: String? = null

    /**
     * Subclasses override this to label their own log lines.
     */
    protected open var TAG: String = "BaseGuideConfirmDialog"

    // Dismisses the dialog automatically after 20 seconds
    private val countDownTimer: CountDownTimer = CountDownTimer(20000L)

    override fun onStart() {
        AppMethodBeat.i(38488)
        super.onStart()
        val dialog = requireDialog()
        val window = dialog.window
        // Fixed width of 303 dp converted to pixels with wrapping height, and a transparent window
        // background so the layout draws its own.
        window?.setLayout(ScreenUtils.dpToPx(303f), ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(0))
        // A tap outside does not close the dialog; it leaves through the buttons or the timer.
        dialog.setCanceledOnTouchOutside(false)
        AppMethodBeat.o(38488)
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        AppMethodBeat.i(38489)
        // The timer starts before the fragment is shown, so the 20 seconds count from this call;
        // both show overloads do the same.
        startTimer(countDownTimer)
        val result = super.show(transaction, tag)
        AppMethodBeat.o(38489)
        return result
    }

    override fun show(manager: FragmentManager, tag: String?) {
        AppMethodBeat.i(38490)
        startTimer(countDownTimer)
        super.show(manager, tag)
        AppMethodBeat.o(38490)
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(38491)
        // Stops the countdown so onFinish does not call dismiss again after the dialog has gone.
        countDownTimer.cancel()
        super.onDismiss(dialog)
        AppMethodBeat.o(38491)
    }

    private fun startTimer(timer: CountDownTimer) {
        AppMethodBeat.i(38492)
        // The listener is set again on each start, and restart resets the countdown, so a second
        // show gets a full 20 seconds.
        timer.setListener(object : CountDownTimer.TickListener {
            override fun onTick(remainTime: Int) {
                AppMethodBeat.i(38486)
                // A detached fragment stops its own timer on the next tick.
                if (isDetached) {
                    timer.cancel()
                }
                AppMethodBeat.o(38486)
            }

            override fun onFinish() {
                AppMethodBeat.i(38487)
                if (!isDetached) {
                    dismiss()
                }
                AppMethodBeat.o(38487)
            }
        })
        timer.restart()
        AppMethodBeat.o(38492)
    }

    fun onConfirmClick() {
        AppMethodBeat.i(38493)
        val context = context
        // Without a context no room is joined, but the dialog is still dismissed below.
        if (context != null) {
            Log.i(TAG, "try enter room -> mDialogType = $dialogType")
            when (dialogType) {
                "SystemGuideDialog" -> RoomRouter.joinRoom(context, "", roomId, null, EJoinEntrance.CPDRoomJoinEntrySystemGuide)
                "LoginGuideDialog" -> RoomRouter.joinRoom(context, "", roomId, null, EJoinEntrance.CPDRoomJoinEntryLoginGuide)
                "MakerInviteDialog" -> RoomRouter.joinRoom(context, "", roomId, null, EJoinEntrance.CPDRoomJoinEntryMakerInvite)
            }
        }
        dismiss()
        AppMethodBeat.o(38493)
    }

    protected fun onCancelClick() {
        AppMethodBeat.i(38494)
        // The login guide closes without notifying GuideDialogService; every other type asks it to
        // dismiss the guide.
        if (dialogType != "LoginGuideDialog") {
            ServiceLocator.getInstance(GuideDialogService::class.java).dismissGuide()
        }
        dismiss()
        AppMethodBeat.o(38494)
    }

    // Maps a dialog type to the value used in reports; unknown types count as system guide
    protected fun getReportDialogType(dialogType: String?): Int {
        AppMethodBeat.i(38495)
        val type = when (dialogType) {
            "SystemGuideDialog" -> 1
            "MakerInviteDialog" -> 2
            "LoginGuideDialog" -> 3
            else -> 1
        }
        AppMethodBeat.o(38495)
        return type
    }

    override fun onDestroyView() {
        AppMethodBeat.i(38500)
        super.onDestroyView()
        AppMethodBeat.o(38500)
    }
}
