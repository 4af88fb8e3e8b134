/*
 * Runs when the user confirms the kick-off-mic prompt built by KickMicObserver, and then asks the
 * mic service to kick the card's user.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.serviceroomapi.micopt.IMicOptApi
import sg.bigo.mobile.android.factory.ServiceLocator

internal class KickMicConfirmAction(private val observer: KickMicObserver) : () -> Unit {

    override fun invoke() {
        AppMethodBeat.i(39340)
        confirm()
        AppMethodBeat.o(39340)
    }

    private fun confirm() {
        AppMethodBeat.i(39341)
        val model = observer.dialog.getModel()
        // The on-mic state is checked at confirm time, not when the prompt opened; if the model is
        // gone or the user is off the mic, only a toast shows and the card stays open.
        if (model == null || !model.isOnMic()) {
            ToastUtils.show(observer.dialog.getString(FeatureRoomRes.StringRes.room_info_not_in_mic_tip))
        } else {
            observer.dialog.getModel()?.let { ServiceLocator.getInstance(IMicOptApi::class.java).kickoutMic(it.uid) }
            observer.dialog.dismiss()
        }
        AppMethodBeat.o(39341)
    }
}
