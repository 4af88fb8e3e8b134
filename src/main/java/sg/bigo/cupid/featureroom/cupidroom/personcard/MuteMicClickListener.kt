/*
 * Handles the mic-mute button on the person card. It requires a network and that the user is on
 * mic, then shows a non-cancelable confirm dialog naming the user. On confirm it launches
 * muteUserMicOp in the view model's viewModelScope and closes the card.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import android.text.Html
import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.launch
import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.featureroom.FeatureRoomRes.StringRes
import sg.bigo.cupid.util.NetworkCheckUtil
import sg.bigo.cupid.widget.BaseConfirmDialog

class MuteMicClickListener(private val personCardDialog: PersonCardDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        AppMethodBeat.i(39327)
        if (!NetworkCheckUtil.checkNetwork(AppContext.getApplicationContext())) {
            AppMethodBeat.o(39327)
            return
        }
        if (PersonCardDialog.getViewModel(personCardDialog)?.isOnMic() != true) {
            ToastUtils.show(personCardDialog.getString(StringRes.room_info_not_in_mic_tip))
            AppMethodBeat.o(39327)
            return
        }

        BanMicComfirmDialog()
        // True whenever the mic type is not MUTE_MIC, including when the view model or value is
        // missing, so that case gets the mute tip; the user name falls back to an empty string.
        val isMute = PersonCardDialog.getViewModel(personCardDialog)?.muteMicType?.value != PersonCardViewModel.EMuteMicType.MUTE_MIC
        val name = PersonCardDialog.getViewModel(personCardDialog)?.userInfo?.value?.name ?: ""
        val function = {
            if (PersonCardDialog.getViewModel(personCardDialog)?.isOnMic() != true) {
                ToastUtils.show(personCardDialog.getString(StringRes.room_info_not_in_mic_tip))
            } else {
                PersonCardDialog.getViewModel(personCardDialog)?.apply {
                    viewModelScope.launch {
                        muteUserMicOp()
                    }
                }
                personCardDialog.dismiss()
            }
        }

        val dialog = BaseConfirmDialog.Builder().apply {
            this.cancelable = false
            this.message = if (isMute) {
                // The tip string is formatted with the name and then parsed as HTML.
                Html.fromHtml(ResourceUtils.getString(StringRes.room_info_card_mute_mic_tips, name))
            } else {
                Html.fromHtml(ResourceUtils.getString(StringRes.room_info_card_mute_off_mic_tips, name))
            }
        }.build().also {
            it.confirmClick = BanMicComfirmDialog.PositiveClickListener(function, it)
        }
        dialog.show(personCardDialog.parentFragmentManager, "BanMicConfirmDialog")

        AppMethodBeat.o(39327)
    }
}
