/*
 * Handles the chat-mute button on the person card. After a network check it shows a confirm dialog
 * whose text depends on the current mute state. On confirm it launches the view model's muteUserOp
 * in appScope and closes the card.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.launch
import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.featureroom.FeatureRoomRes.StringRes
import sg.bigo.cupid.util.NetworkCheckUtil
import sg.bigo.cupid.widget.BaseConfirmDialog

class MuteClickListener(private val personCardDialog: PersonCardDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        AppMethodBeat.i(39324)
        if (!NetworkCheckUtil.checkNetwork(AppContext.getApplicationContext())) {
            AppMethodBeat.o(39324)
            return
        }
        BanChatboardComfirmDialog()
        // Read once at click time; a missing view model or mute status counts as not muted, so the
        // mute tip is shown rather than the unmute tip.
        val isMute = PersonCardDialog.getViewModel(personCardDialog)?.muteStatus?.value == true
        // Runs only from the confirm button; the card is dismissed even when no view model is
        // found.
        val function = {
            val viewModel: PersonCardViewModel? = PersonCardDialog.getViewModel(personCardDialog)
            viewModel?.also { vm ->
                appScope.launch {
                    vm.muteUserOp()
                }
            }
            personCardDialog.dismiss()
        }

        val dialog = BaseConfirmDialog.Builder().apply {
            this.cancelable = true
            this.message = if (isMute) {
                ResourceUtils.getString(StringRes.room_info_card_mute_off_tips)
            } else {
                ResourceUtils.getString(StringRes.room_info_card_mute_tips)
            }
        }.build().also {
            it.confirmClick = BanChatboardComfirmDialog.PositiveClickListener(function, it)
        }
        dialog.show(personCardDialog.parentFragmentManager, "BanChatboardComfirmDialog")
        AppMethodBeat.o(39324)
    }
}
