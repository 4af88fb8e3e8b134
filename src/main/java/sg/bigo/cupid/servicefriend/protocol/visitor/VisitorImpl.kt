/*
 * Implements IVisitor by sending protocol requests through ProtoSourceHelper and turning their
 * UI-thread responses or timeouts into Kotlin callbacks. Each request gets a fresh sequence id
 * from getNextSeqId before it is sent. pullVisitorList sends with ensureSend and the shared
 * defaultParam options. addVisitorSession uses plain send with no options argument.
 */
package sg.bigo.cupid.servicefriend.protocol.visitor

import com.tencent.matrix.trace.core.AppMethodBeat
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.SendOptions
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.TimeoutConfig
import sg.bigo.cupid.servicefriend.visitor.IVisitor
import sg.bigo.cupid.servicefriend.visitor.VisitorInfo

class VisitorImpl : IVisitor {
    /**
     * Built once per instance in init and used only by pullVisitorList.
     */
    val defaultParam: SendOptions

    init {
        AppMethodBeat.i(44010)
        defaultParam =
            SendOptions.Builder().setTimeout(0).setRetryCount(TimeoutConfig.getTimeout(false)).setPriority(2)
                .setEncrypted(false).setCompressed(true).setReliable(false).setOrdered(false).build()
        AppMethodBeat.o(44010)
    }

    companion object {
        init {
            AppMethodBeat.i(44011)
            AppMethodBeat.o(44011)
        }
    }

    /**
     * The callback gets (visitors, count, resCode). A success passes the server list, its count
     * and 0. A server error passes an empty list, -1 and the server code, and a timeout passes an
     * empty list, -1 and -1. So resCode alone tells the outcome apart, unless the server itself
     * returns -1.
     */
    override fun pullVisitorList(pageSize: Int, pageNbr: Int, isSetRead: Boolean, callback: (List<VisitorInfo>, Int, Int) -> Unit) {
        AppMethodBeat.i(44008)
        val req = PCS_GetLatestVistorsReq()
        ProtoSourceHelper.getInstance()
        req.seqId = ProtoSourceHelper.getNextSeqId()
        // The request carries the flag as an Int: 1 for true, 0 for false.
        req.isSetRead = if (isSetRead) 1 else 0
        req.pageNbr = pageNbr
        req.pageSize = pageSize
        StringBuilder("pullVisitorList req=").append(req)
        ProtoSourceHelper.getInstance().ensureSend(req, object : RequestUICallback<PCS_GetLatestVistorsRes>() {
            override fun onUITimeout() {
                AppMethodBeat.i(44007)
                callback(ArrayList(), -1, -1)
                AppMethodBeat.o(44007)
            }

            override fun onUIResponse(res: PCS_GetLatestVistorsRes) {
                AppMethodBeat.i(44005)
                StringBuilder("pullVisitorList res=").append(res)
                if (res.resCode == 0) {
                    val visitorList = res.visitors
                    callback.invoke(visitorList, res.count, res.resCode)
                } else {
                    callback.invoke(ArrayList(), -1, res.resCode)
                }
                AppMethodBeat.o(44005)
            }
        }, defaultParam)
        AppMethodBeat.o(44008)
    }


    /**
     * The callback receives the server resCode, or -1 on timeout.
     */
    override fun addVisitorSession(list: MutableList<Long>, isFake: Boolean, callback: (Int) -> Unit) {
        AppMethodBeat.i(44009)
        val req = PCS_AddVisitorReq()
        ProtoSourceHelper.getInstance()
        req.seqId = ProtoSourceHelper.getNextSeqId()
        req.uids = list
        // Only fake visits set extras, to a map holding "fake_visit" = "1"; otherwise extras is
        // left as the request object created it.
        if (isFake) {
            val map = mutableMapOf<String, String>()
            map["fake_visit"] = "1"
            req.extras = map
        }
        StringBuilder("addVisitorSession req=").append(req)
        ProtoSourceHelper.getInstance().send(req, object : RequestUICallback<PCS_AddVisitorRes>() {
            override fun onUITimeout() {
                AppMethodBeat.i(44004)
                callback(-1)
                AppMethodBeat.o(44004)
            }

            override fun onUIResponse(res: PCS_AddVisitorRes) {
                AppMethodBeat.i(44002)
                StringBuilder("addVisitorSession res=").append(res)
                callback.invoke(res.resCode)
                AppMethodBeat.o(44002)
            }
        })
        AppMethodBeat.o(44009)
    }
}
