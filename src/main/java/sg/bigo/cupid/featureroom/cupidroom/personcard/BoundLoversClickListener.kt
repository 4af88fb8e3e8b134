/*
 * Handles the bound-lovers button on the person card by sending a click stat and then running a
 * chain of guards. If they all pass, it closes the card and passes the lovers info to the room
 * activity's loversOperate with operateType 2. Each early return closes the trace section with the
 * same id as the entry call.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featureroom.cupidroom.loversbinding.LoversOperateBean
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

class BoundLoversClickListener(private val personCardDialog: PersonCardDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        AppMethodBeat.i(39333)
        RoomCommonStatReport.CLICK_PERSON_CARD_BOUND_LOVERS.StatBuilder(
                source = ServiceLocator.getInstance(RoomStatService::class.java).getStatSource()
        ).send()
        if (PersonCardDialog.getViewModel(personCardDialog) == null) {
            AppMethodBeat.o(39333)
            return
        }
        val roomEntity = PersonCardViewModel.getCurrentRoomEntity()
        if (roomEntity == null) {
            AppMethodBeat.o(39333)
            return
        }
        // Only the owner of the current room may act, and both sides of the pair need a positive
        // id; for example, uid 10 with loverUid 0 returns here.
        if (!roomEntity.isMyRoom() || PersonCardDialog.getLoversInfo(personCardDialog).uid <= 0 || PersonCardDialog.getLoversInfo(personCardDialog).loverUid <= 0) {
            AppMethodBeat.o(39333)
            return
        }
        val bean = LoversOperateBean()
        bean.bean = PersonCardDialog.getLoversInfo(personCardDialog)
        bean.operateType = 2
        personCardDialog.dismiss()
        personCardDialog.roomActivity?.apply {
            loversOperate?.apply {
                value = bean
            }
        }

        AppMethodBeat.o(39333)
    }
}
