package sg.bigo.cupid.featureim.timeline

import android.content.Context
import sg.bigo.cupid.env.BigoWebEnv
import sg.bigo.cupid.webpage.HelloWebInitParams
import sg.bigo.mobile.android.srouter.api.SRouter

/** The chat's report: the report page (as the profile opens it) for the peer, from the chat. */
object TimelineReportHelper {
    fun report(context: Context, peerUid: Long, chatId: Long) {
        val url = "${BigoWebEnv.getH5Host()}/live/cupid/app-14402/index.html?from=im&peer_uid=$peerUid&chat_id=$chatId"
        SRouter.getInstance().route("/cupid/featurewebpage/webactivity")
                .withParcelable("init_params", HelloWebInitParams.Builder(url, "").build())
                .navigate(context)
    }
}
