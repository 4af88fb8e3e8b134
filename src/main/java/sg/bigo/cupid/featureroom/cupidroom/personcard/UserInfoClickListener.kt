/*
 * Handles the user-info button on the person card. It closes the card, sends a click stat, then
 * opens the contact info page for the view model's uid with INFO_SOURCE 1.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter

class UserInfoClickListener(private val personCardDialog: PersonCardDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        AppMethodBeat.i(39331)
        personCardDialog.dismiss()
        RoomCommonStatReport.CLICK_PERSON_CARD_USER_INFO.StatBuilder(
                source = ServiceLocator.getInstance(RoomStatService::class.java).getStatSource()
        ).send()
        // With no view model the card is still closed and the stat still sent, but no page opens.
        PersonCardDialog.getViewModel(personCardDialog)?.also {
            val uid = it.uid
            SRouter.getInstance().route("/cupid/mainpage/contactinfo")
                    .withLong("INFO_UID", uid)
                    .withInt("INFO_SOURCE", 1)
                    .navigate(personCardDialog)
        }

        AppMethodBeat.o(39331)
    }
}
