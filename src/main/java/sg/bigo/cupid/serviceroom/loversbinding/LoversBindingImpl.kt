/*
 * Implements ILoversBinding by turning each of its three operations (bind, unbind and lookup) into
 * a request object that gets a sequence id from ProtoSourceHelper and is sent through its shared
 * instance. Results never come back as return values, only through the RequestCallback passed to
 * send: onResponse maps the server's resCode to a result code and a message for the caller, and
 * onTimeout reports failure. The class holds no fields, so calls do not depend on one another or
 * on their order. Every method and callback body is bracketed by AppMethodBeat.i and
 * AppMethodBeat.o calls with matching numbers.
 */
package sg.bigo.cupid.serviceroom.loversbinding

import com.tencent.matrix.trace.core.AppMethodBeat
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestCallback
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.serviceroom.R
import sg.bigo.cupid.serviceroom.loversbinding.proto.BindCoupleReq
import sg.bigo.cupid.serviceroom.loversbinding.proto.BindCoupleRsp
import sg.bigo.cupid.serviceroom.loversbinding.proto.GetCoupleReq
import sg.bigo.cupid.serviceroom.loversbinding.proto.GetCoupleRsp
import sg.bigo.cupid.serviceroom.loversbinding.proto.UnbindCoupleReq
import sg.bigo.cupid.serviceroom.loversbinding.proto.UnbindCoupleRsp
import sg.bigo.cupid.serviceroomapi.loversbinding.BindLoversCallback
import sg.bigo.cupid.serviceroomapi.loversbinding.ILoversBinding
import sg.bigo.cupid.serviceroomapi.loversbinding.UnbindLoversCallback
import sg.bigo.cupid.serviceroomapi.loversbinding.UserLoversCallback

class LoversBindingImpl : ILoversBinding {
    /**
     * Callback receives the server code when it is 0 to 3, 4 for any other code, or -1 on timeout,
     * each paired with a string resource as the message.
     */
    override fun bindLover(uid: Long, loverUid: Long, callback: BindLoversCallback) {
        AppMethodBeat.i(42116)
        val bindCoupleReq = BindCoupleReq()
        bindCoupleReq.seqId = ProtoSourceHelper.getNextSeqId()
        bindCoupleReq.uid = uid
        bindCoupleReq.loverUid = loverUid
        StringBuilder("(bindLover): ").append(bindCoupleReq)
        ProtoSourceHelper.getInstance().send(bindCoupleReq, object : RequestCallback<BindCoupleRsp>() {
            override fun onResponse(response: BindCoupleRsp) {
                AppMethodBeat.i(42107)
                StringBuilder("bindLovers res ").append(response)
                // Declared var so the else branch can replace it; for example, a server code of 7
                // reaches the callback as 4 with the unknown-error text.
                var resCode = response.resCode
                val msg = when (resCode) {
                    0 -> ResourceUtils.getString(R.string.room_svc_binding_success)
                    1 -> ResourceUtils.getString(R.string.room_svc_not_send_the_gift)
                    2 -> ResourceUtils.getString(R.string.room_svc_already_have_lovers)
                    3 -> ResourceUtils.getString(R.string.room_svc_not_the_matchmaker)
                    else -> {
                        // Unrecognised codes are reported as 4
                        resCode = 4
                        ResourceUtils.getString(R.string.room_svc_unknown_error)
                    }
                }
                callback.onResult(resCode, msg)
                AppMethodBeat.o(42107)
            }

            override fun onTimeout() {
                AppMethodBeat.i(42109)
                ResourceUtils.getString(R.string.room_svc_request_time_out).let {
                    // -1 is outside every code this method passes on from the server, so callers
                    // can tell a timeout apart from a server reply.
                    callback.onResult(-1, it)
                    AppMethodBeat.o(42109)
                    // This early return comes after the matching o call, so the bracket is still
                    // closed.
                    return
                }
            }
        })
        AppMethodBeat.o(42116)
    }

    /**
     * Only loverUid goes into the request, as its uid field; name is never sent and is used only
     * to build the success message locally.
     */
    override fun unbindLover(loverUid: Long, name: String?, callback: UnbindLoversCallback) {
        AppMethodBeat.i(42117)
        val unbindCoupleReq = UnbindCoupleReq()
        unbindCoupleReq.seqId = ProtoSourceHelper.getNextSeqId()
        unbindCoupleReq.uid = loverUid
        StringBuilder("(unbindLover): ").append(unbindCoupleReq)
        ProtoSourceHelper.getInstance().send(unbindCoupleReq, object : RequestCallback<UnbindCoupleRsp>() {
            override fun onResponse(response: UnbindCoupleRsp) {
                AppMethodBeat.i(42113)
                StringBuilder("unbindLovers res ").append(response)
                var resCode = response.resCode
                val bindCoupleDesc = when (resCode) {
                    0 -> {
                        when {
                            // A non-null name is inserted into the success text; when it is null,
                            // a generic wording without a name is used instead.
                            name != null -> "你已与${name}解除情侣关系"
                            else -> "你已与ta解除情侣关系"
                        }
                    }
                    // The message embeds response.days, so a reply with days = 7 produces text
                    // containing 7.
                    1 -> {
                        "绑定情侣未超过" + response.days + "天，无法解除"
                    }
                    2 -> {
                        ResourceUtils.getString(R.string.room_svc_not_your_couple)
                    }
                    else -> {
                        // Unrecognised codes are reported as 3
                        resCode = 3
                        ResourceUtils.getString(R.string.room_svc_release_fail_known_error)
                    }
                }
                // Callback receives 0 to 2 from the server, 3 for other codes, or -1 from
                // onTimeout.
                callback.onResult(resCode, bindCoupleDesc)
                AppMethodBeat.o(42113)
            }

            override fun onTimeout() {
                AppMethodBeat.i(42115)
                ResourceUtils.getString(R.string.room_svc_request_time_out).let {
                    callback.onResult(-1, it)
                    AppMethodBeat.o(42115)
                    return
                }
            }
        })
        AppMethodBeat.o(42117)
    }

    /**
     * Only resCode 0 yields a lover uid through onSuccess; every other code and a timeout both end
     * in onFail with no detail, so callers cannot tell them apart.
     */
    override fun getUserLover(uid: Long, callback: UserLoversCallback) {
        AppMethodBeat.i(42118)
        val getCoupleReq = GetCoupleReq()
        getCoupleReq.seqId = ProtoSourceHelper.getNextSeqId()
        getCoupleReq.uid = uid
        StringBuilder("(getUserLover): ").append(getCoupleReq)
        ProtoSourceHelper.getInstance().send(getCoupleReq, object : RequestCallback<GetCoupleRsp>() {
            override fun onResponse(response: GetCoupleRsp) {
                AppMethodBeat.i(42110)
                StringBuilder("getUserLovers res ").append(response)
                when (response.resCode) {
                    0 -> {
                        callback.onSuccess(response.loverUid)
                        // Each branch closes the AppMethodBeat bracket itself, because its return
                        // leaves onResponse before any code after the when could run.
                        AppMethodBeat.o(42110)
                        return
                    }
                    else -> {
                        callback.onFail()
                        AppMethodBeat.o(42110)
                        return
                    }
                }
            }

            override fun onTimeout() {
                AppMethodBeat.i(42112)
                callback.onFail()
                AppMethodBeat.o(42112)
            }
        })
        AppMethodBeat.o(42118)
    }
}
