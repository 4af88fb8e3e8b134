/*
 * Shows a fixed-width invite dialog with a transparent backing. It closes itself in three cases:
 * through the dismiss callback, when the user is kicked by the owner, or when the live room
 * finishes. The two room events arrive through an EventCenter subscription that is made once the
 * view exists.
 */
package sg.bigo.cupid.featureroom.cupidroom.invitemic.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.base.BaseRoomDialog
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.roommember.IRoomEventApi

open class InviteMicDialog : BaseRoomDialog(), InviteDismissCallback, IRoomEventApi {
    /**
     * Sets the window to 303dp wide and as tall as its content, with a transparent background so
     * the layout draws its own shape; touches outside the dialog do not cancel it.
     */
    override fun onStart() {
        AppMethodBeat.i(38683)
        super.onStart()
        dialog?.window?.apply {
            setLayout(ScreenUtils.dpToPx(303f), WindowManager.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog?.setCanceledOnTouchOutside(false)
        AppMethodBeat.o(38683)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(38684)
        super.onViewCreated(view, savedInstanceState)
        // Subscribing against the lifecycle lets room events reach onKickByOwner and
        // onLivingFinish.
        EventCenter.subscribe(lifecycle, this)
        AppMethodBeat.o(38684)
    }

    override fun onInviteDismiss() {
        AppMethodBeat.i(38685)
        dismiss()
        AppMethodBeat.o(38685)
    }

    override fun onKickByOwner() {
        AppMethodBeat.i(38686)
        dismiss()
        AppMethodBeat.o(38686)
    }

    override fun onLivingFinish() {
        AppMethodBeat.i(38687)
        dismiss()
        AppMethodBeat.o(38687)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(38690)
        super.onDestroyView()
        AppMethodBeat.o(38690)
    }
}
