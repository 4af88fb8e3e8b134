/*
 * Handles the bind-lovers button on the person card. It always sends a click stat first. Then,
 * only when the lovers info reports isManAndGirlHere, it closes the card and hands the room
 * activity's loversOperate a LoversOperateBean with operateType 1.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featureroom.cupidroom.loversbinding.LoversOperateBean
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

class BindLoversClickListener(private val personCardDialog: PersonCardDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        AppMethodBeat.i(39332)
        RoomCommonStatReport.CLICK_PERSON_CARD_BIND_LOVERS.StatBuilder(
                source = ServiceLocator.getInstance(RoomStatService::class.java).getStatSource()
        ).send()
        // The stat above has already been sent even when this check fails and nothing else
        // happens.
        if (PersonCardDialog.getLoversInfo(personCardDialog).isManAndGirlHere()) {
            val bean = LoversOperateBean()
            bean.bean = PersonCardDialog.getLoversInfo(personCardDialog)
            bean.operateType = 1
            personCardDialog.dismiss()
            personCardDialog.roomActivity?.loversOperate?.apply {
                value = bean
            }
        }
        AppMethodBeat.o(39332)
    }
}
