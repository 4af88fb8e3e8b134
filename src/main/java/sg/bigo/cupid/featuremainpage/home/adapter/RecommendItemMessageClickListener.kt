/*
 * Handles the message button on a recommended card. It first reports the send-message action, then
 * routes to the IM timeline with the item's uid as chat_id, navigating from the current activity.
 */
package sg.bigo.cupid.featuremainpage.home.adapter

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.cupid.recommend.RecommendReport
import sg.bigo.cupid.servicerecommendapi.RecommendItem
import sg.bigo.mobile.android.srouter.api.SRouter

class RecommendItemMessageClickListener(private val item: RecommendItem) : View.OnClickListener {

    override fun onClick(v: View) {
        AppMethodBeat.i(37113)
        RecommendReport.ACTION_RECOMMENT_ITEM_SEND_MESSAGE.Report().report()
        SRouter.getInstance().route("/cupid/im/timeline")
                .withLong("chat_id", item.uid)
                .navigate(AppContext.getCurrentActivity())
        AppMethodBeat.o(37113)
    }
}
