/*
 * Handles the kick-out button on the person card. After a network check it shows a cancelable
 * confirm dialog, and the kick runs only when the user confirms. The confirm action is a lambda
 * handed to KickOutComfirmDialog.PositiveClickListener together with the dialog built for it.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.FeatureRoomRes.StringRes
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.util.NetworkCheckUtil
import sg.bigo.cupid.widget.BaseConfirmDialog
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class KickRoomClickListener(private val personCardDialog: PersonCardDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        AppMethodBeat.i(39330)
        // Without a network the click does nothing and no dialog is shown.
        if (!NetworkCheckUtil.checkNetwork(AppContext.getApplicationContext())) {
            AppMethodBeat.o(39330)
            return
        }

        KickOutComfirmDialog()
        // The view model is read when the user confirms, not when the dialog opens. With no view
        // model, or with a uid of 0 or less, the kick and its stat are skipped, but the card is
        // still dismissed.
        val function = {
            val viewModel = PersonCardDialog.getViewModel(personCardDialog)
            if (viewModel != null) {
                Log.i("PersonCardViewModel", "kickRoom: " + viewModel.uid)
                if (viewModel.uid > 0) {
                    RoomCommonStatReport.CLICK_PERSON_CARD_KICK_ROOM.StatBuilder(
                            tari_id = viewModel.uid,
                            source = ServiceLocator.getInstance(RoomStatService::class.java).getStatSource()
                    ).send()

                    ServiceLocator.getInstance(IRoomService::class.java).kickOne(viewModel.uid)
                }
            }
            personCardDialog.dismiss()
        }

        val dialog = BaseConfirmDialog.Builder().apply {
            this.cancelable = true
            this.message = ResourceUtils.getString(StringRes.room_info_card_kick_room_tips)
        }.build().also {
            it.confirmClick = KickOutComfirmDialog.PositiveClickListener(function, it)
        }
        dialog.show(personCardDialog.parentFragmentManager, "KickOutComfirmDialog")

        AppMethodBeat.o(39330)
    }
}
