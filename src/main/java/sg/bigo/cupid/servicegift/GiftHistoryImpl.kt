/*
 * Fetches gift data from the server through ProtoSourceHelper and turns it into results for
 * IGiftHistoryApi callers. Each request wraps the callback-based ensureSend in a cancellable
 * coroutine that resumes with the response, or with null on timeout, so a timeout is treated like
 * a failed response. History pages go through convertData, which loads user base info and gift
 * infos in parallel on appScope and then joins each record with its sender and gift. Each method
 * pairs AppMethodBeat.i and AppMethodBeat.o with the same id, and every return path calls o first.
 */
package sg.bigo.cupid.servicegift

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicegift.protocal.GetGiftHistoryListReq
import sg.bigo.cupid.servicegift.protocal.GetGiftHistoryListRes
import sg.bigo.cupid.servicegift.protocal.GetRecvGiftStatusReq
import sg.bigo.cupid.servicegift.protocal.GetRecvGiftStatusRes
import sg.bigo.cupid.servicegift.protocal.GiftRecord
import sg.bigo.cupid.servicegiftapi.IGiftHistoryApi
import sg.bigo.cupid.servicegiftapi.a.GiftHistoryBean
import sg.bigo.cupid.servicegiftapi.b.LoadCallback
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class GiftHistoryImpl : IGiftHistoryApi {


    /**
     * 获取待接收礼物的状态
     */
    override suspend fun getRecvGiftStatus(): Boolean {
        AppMethodBeat.i(43821)
        val req = GetRecvGiftStatusReq()

        val protoSourceHelper = ProtoSourceHelper.getInstance()
        val params = defaultParam
        // Suspends until one of the two callbacks fires. The cancellation handler only logs the
        // request.
        val res = suspendCancellableCoroutine<GetRecvGiftStatusRes?> { continuation ->
            continuation.invokeOnCancellation {
                Log.e("ProtoSourceHelperEx", "cancel request: $req")
            }
            protoSourceHelper.ensureSend(req, object : RequestUICallback<GetRecvGiftStatusRes>() {
                override fun onUIResponse(response: GetRecvGiftStatusRes?) {
                    continuation.resume(response)
                }

                override fun onUITimeout() {
                    Log.e("ProtoSourceHelperEx", "$req, time out")
                    // a cancelled request must not be resumed again
                    if (continuation.isCancelled) return
                    continuation.resume(null)
                }
            }, params)
        }

        // Only a response with resCode 0 and status 1 gives true. A timeout (null), any other
        // resCode or any other status gives false.
        val result = res != null && res.resCode == 0 && res.status == 1
        AppMethodBeat.o(43821)
        return result
    }

    /**
     * 获取历史礼物
     */
    override suspend fun getGiftHistory(timeStamp: Long, option: Byte): List<GiftHistoryBean> {
        AppMethodBeat.i(43822)
        // timeStamp and option are passed through unchanged, and count asks for PAGE_COUNT records
        // per call.
        val req = GetGiftHistoryListReq().apply {
            this.timeStamp = timeStamp
            count = PAGE_COUNT
            this.option = option
        }
        val protoSourceHelper = ProtoSourceHelper.getInstance()
        val params = defaultParam
        val res = suspendCancellableCoroutine<GetGiftHistoryListRes?> { continuation ->
            continuation.invokeOnCancellation {
                Log.e("ProtoSourceHelperEx", "cancel request: $req")
            }
            protoSourceHelper.ensureSend(req, object : RequestUICallback<GetGiftHistoryListRes>() {
                override fun onUIResponse(response: GetGiftHistoryListRes?) {
                    continuation.resume(response)
                }

                override fun onUITimeout() {
                    Log.e("ProtoSourceHelperEx", "$req, time out")
                    // a cancelled request must not be resumed again
                    if (continuation.isCancelled) return
                    continuation.resume(null)
                }
            }, params)
        }

        // A null response, an error code or an empty record list all return an empty list without
        // calling convertData.
        if (res != null && res.resCode == 0 && res.records.isNotEmpty()) {
            val result = convertData(res.records)
            AppMethodBeat.o(43822)
            return result
        }
        AppMethodBeat.o(43822)
        return emptyList()
    }

    /**
     * Output keeps the order of rawGift. Records whose uid has no match in the returned user infos
     * are dropped by mapNotNull, so the result can be shorter than the input.
     */
    private suspend fun convertData(rawGift: List<GiftRecord>): List<GiftHistoryBean> {
        AppMethodBeat.i(43823)
        val uids = rawGift.map { it.uid }
        val giftIds = rawGift.map { it.giftId }
        // Uses a plain suspendCoroutine around a job launched on appScope. That job is not a child
        // of the caller's coroutine, and the caller waits until it resumes.
        val result = suspendCoroutine<List<GiftHistoryBean>> { continuation ->
            appScope.launch {
                // Runs at the same time as prepareGift, so the total wait is set by the slower of
                // the two loads.
                val getUsers = async {
                    ServiceLocator
                        .getInstance(IUserInfo::class.java)
                        .getUserBaseInfoByUidsCoroutines(uids.toMutableList(), false)
                }
                val prepareGift = async {
                    pullGiftCoroutine(giftIds)
                }
                val users = getUsers.await()
                // Awaited only so GiftManager holds the gift infos before getGift. The load
                // result is not checked, so an unknown gift gets an empty name and url and a price
                // of 0.
                prepareGift.await()
                continuation.resume(rawGift.mapNotNull {
                    // Searches the user list linearly for every record. If two entries share a
                    // uid, the first one is used.
                    val user = users.firstOrNull { user -> user.uid == it.uid }
                    val gift = GiftManager.getInstance().getGift(it.giftId)
                    user?.run {
                        // money is the count times the unit price. For example, 3 gifts at price
                        // 10 give 30.
                        GiftHistoryBean(
                            uid = uid,
                            name = name,
                            avatar = avatar,
                            timestamp = it.timestamp,
                            giftConut = it.giftCount,
                            giftUrl = gift?.imgUrl ?: "",
                            giftName = gift?.name ?: "",
                            money = it.giftCount * (gift?.price ?: 0),
                            extraMsg = it.extra,
                            moneyType = gift?.moneyType ?: 0
                        )
                    }
                })
            }
        }
        AppMethodBeat.o(43823)
        return result
    }

    /**
     * Resumes with 0 on success or with the code passed to onLoadError. The value is not read by
     * convertData.
     */
    private suspend fun pullGiftCoroutine(giftIds: List<Int>): Int {
        AppMethodBeat.i(43824)
        val result = suspendCoroutine<Int> { continuation ->
            GiftManager.getInstance().pullGiftInfos(giftIds, object : LoadCallback {
                override fun onLoaded() {
                    continuation.resume(0)
                }

                override fun onLoadError(i: Int) {
                    continuation.resume(i)
                }
            })
        }
        AppMethodBeat.o(43824)
        return result
    }

    companion object {
        /**
         * Page size sent as count in every history request.
         */
        const val PAGE_COUNT = 20
    }
}
