/*
 * Opens a web page about the user shown on the person card. It checks the view model's uid and
 * roomId, closes the card, sends a report stat and routes to the web activity with a URL built
 * from those two ids.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.env.BigoWebEnv
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.webpage.HelloWebInitParams
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter

class InfoWebClickListener(private val personCardDialog: PersonCardDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        AppMethodBeat.i(39334)
        val viewModel = PersonCardDialog.getViewModel(personCardDialog)
        // A uid or roomId of 0 stops here, before the card is closed or any stat is sent.
        if (viewModel?.uid == 0L || PersonCardDialog.getViewModel(personCardDialog)?.roomId == 0L) {
            AppMethodBeat.o(39334)
            return
        }
        personCardDialog.dismiss()

        RoomCommonStatReport.CLICK_PERSON_CARD_REPORT.StatBuilder(
                source = ServiceLocator.getInstance(RoomStatService::class.java).getStatSource()
        ).send()
        // For uid 123 and roomId 456, the query after the H5 host and page path ends in
        // peer_uid=123&room_id=456.
        val url = BigoWebEnv.getH5Host() + "/live/cupid/app-14402/index.html?from=info&peer_uid=" + PersonCardDialog.getViewModel(personCardDialog)?.uid + "&room_id=" + PersonCardDialog.getViewModel(personCardDialog)?.roomId
        val params: HelloWebInitParams = HelloWebInitParams.Builder(url, "").build()
        SRouter.getInstance().route("/cupid/featurewebpage/webactivity")
                .withParcelable("init_params", params)
                .navigate(personCardDialog)

        AppMethodBeat.o(39334)
    }
}
