/*
 * Fetches one page of rooms from the server and delivers the result on the Android main thread.
 * pullRoomList builds a GetRoomListReq and sends it through ProtoSourceHelper with the shared
 * defaultParam options. The anonymous RequestCallback turns each outcome (success, server error
 * code, timeout or send error) into a call of the caller's lambda. Each of those calls is posted
 * to the front of the main-looper queue. On every failure the lambda gets an empty list and offset
 * 0, so only resCode tells failure apart from an empty page.
 */
package sg.bigo.cupid.servicemainpage.date

import android.os.Handler
import android.os.Looper
import com.tencent.matrix.trace.core.AppMethodBeat
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.SendOptions
import live.sg.bigo.svcapi.options.RequestCallback
import live.sg.bigo.svcapi.options.TimeoutConfig
import sg.bigo.cupid.servicemainpage.date.proto.GetRoomListReq
import sg.bigo.cupid.servicemainpage.date.proto.GetRoomListRes
import sg.bigo.cupid.servicemainpageapi.datelist.IDateData
import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo
import sg.bigo.cupid.statis.startup.StartUpReport

class DateDataImpl : IDateData {

    private val TAG: String = "DateDataImpl"
    /**
     * Bound to the main looper; all three callback paths post through it, so the caller's lambda
     * runs on the UI thread.
     */
    private var uiHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Built once and shared by every request from this instance: compression on, with encryption,
     * reliability and ordering off.
     */
    private val defaultParam: SendOptions =
        SendOptions.Builder().setTimeout(0).setRetryCount(TimeoutConfig.getTimeout(false))
            .setPriority(2).setEncrypted(false).setCompressed(true).setReliable(false)
            .setOrdered(false).build()


    init {
        AppMethodBeat.i(37420)
        AppMethodBeat.o(37420)
    }

    override
    /**
     * Returns at once without blocking; the result arrives later through callback. The page size
     * is fixed at 20, and offset and ignoreUids are copied into the request unchanged.
     */
    fun pullRoomList(
        type: Int,
        offset: Long,
        ignoreUids: List<Long>,
        callback: (roomInfos: MutableList<RoomInfo>, offset: Long, resCode: Int) -> Unit
    ) {
        AppMethodBeat.i(37419)
        val req = GetRoomListReq()
        req.uri = 77
        ProtoSourceHelper.getInstance()
        // Each request gets a fresh sequence id from ProtoSourceHelper.
        req.seqId = ProtoSourceHelper.nextSeqId()
        req.count = 20
        req.type = type
        req.offset = offset
        req.ignoreUids = ignoreUids

        StartUpReport.instance?.startPullRoomList
        ProtoSourceHelper.getInstance().ensureSend(req,
            object : RequestCallback<GetRoomListRes>() {
                override
                fun onResponse(res: GetRoomListRes) {
                    AppMethodBeat.i(37415)
                    StartUpReport.instance?.endPullRoomList

                    // postAtFrontOfQueue runs the result ahead of messages already waiting on the
                    // main thread.
                    uiHandler.postAtFrontOfQueue(object : Runnable {
                        override
                        fun run() {
                            AppMethodBeat.i(37413)
                            // A resCode of 0 means success, and the rooms and the server's next
                            // offset pass through. Any other code, e.g. 5, is delivered as (empty
                            // list, 0, 5).
                            if (res.resCode == 0) {
                                callback?.invoke(res.rooms, res.offset, res.resCode)
                                AppMethodBeat.o(37413)
                            } else {
                                //error
                                callback?.invoke(ArrayList(), 0, res.resCode)
                                AppMethodBeat.o(37413)
                            }
                        }

                    })
                    AppMethodBeat.o(37415)
                }

                override
                fun onTimeout() {
                    AppMethodBeat.i(37417)
                    uiHandler.postAtFrontOfQueue(object : Runnable {
                        override
                        fun run() {
                            AppMethodBeat.i(37414)
                            // A timeout is reported as resCode -1, which sits in the same channel
                            // as the server's own codes.
                            callback?.invoke(ArrayList(), 0, -1)
                            AppMethodBeat.o(37414)
                        }

                    })
                    AppMethodBeat.o(37417)
                }

                override
                fun onError(code: Int) {
                    AppMethodBeat.i(37418)
                    super.onError(code)
                    uiHandler.postAtFrontOfQueue(object : Runnable {
                        override
                        fun run() {
                            AppMethodBeat.i(37412)
                            // The send error code is passed on as resCode, with an empty list and
                            // offset 0 as in the other failure paths.
                            callback?.invoke(ArrayList(), 0, code)
                            AppMethodBeat.o(37412)
                        }

                    })
                    AppMethodBeat.o(37418)
                }
            }, defaultParam)

        AppMethodBeat.o(37419)
    }

}
