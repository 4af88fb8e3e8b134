/*
 * Sends a signup profile (sex, married flag, birthday, name, location) as a little-endian
 * marshalled RegisterUserExtraInfoReq over the relation service's forward channel. The reply comes
 * back as a LoginResultData handed to the caller's receiver. writeRegisterUserInfo builds and
 * sends the request, then hands each send a new RegisterResponseCallback holding that call's uid
 * and account. The callback handles either a result payload or a bare status code, and both paths
 * post the receiver onto the UI thread.
 */
package sg.bigo.cupid.servicelogin

import com.tencent.matrix.trace.core.AppMethodBeat
import java.nio.ByteBuffer
import java.nio.ByteOrder
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.ipc2.ForwardCommonCallback
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.servicelogin.proto.ExtraInfoRes
import sg.bigo.cupid.servicelogin.proto.RegisterUserExtraInfoReq
import sg.bigo.cupid.serviceloginapi.ISignupProfile
import sg.bigo.cupid.serviceloginapi.bean.LoginResultData
import sg.bigo.log.Log

class SignupProfileSender : ISignupProfile {
    companion object {
        private const val TAG = "SignupProfileImpl"
    }

    override fun writeRegisterUserInfo(
        account: String, uid: Long, cookie: ByteArray, sex: Short, married: Short,
        birthday: Int, name: String, location: String, receiver: (loginResultData: LoginResultData) -> Unit
    ) {
        AppMethodBeat.i(44659)
        val relationService = YYGlobals.getRelationService()
        val req = RegisterUserExtraInfoReq()
        // A new sequence id from the shared proto source tags this request.
        req.seqId = ProtoSourceHelper.getNextSeqId().toLong()
        req.sex = sex
        req.age = birthday
        req.name = name
        req.married = married
        req.location = location
        // The buffer is sized by req.size(), and little-endian order is set before marshall writes
        // into it so the bytes match the order the reply is decoded with.
        var byteBuf = ByteBuffer.allocate(req.size())
        byteBuf.order(ByteOrder.LITTLE_ENDIAN)
        byteBuf = req.marshall(byteBuf)
        // array() returns the whole backing array whatever the position, so the rewind does not
        // change which bytes are forwarded.
        byteBuf.rewind()
        Log.i(TAG, "writeRegisterUserInfo req: $req")
        // If the relation service is null, nothing is sent and the receiver is never called.
        relationService?.sendForward(
            account,
            uid,
            cookie,
            RegisterUserExtraInfoReq.URI,
            byteBuf.array(),
            RegisterResponseCallback(uid, account, receiver)
        )
        AppMethodBeat.o(44659)
    }

    /** Parses the forward response and hands the result to [react] on the main thread. */
    private class RegisterResponseCallback(
        private val uid: Long,
        private val account: String,
        private val react: (loginResultData: LoginResultData) -> Unit
    ) : ForwardCommonCallback.Stub() {
        /**
         * Only a reply whose rUri equals ExtraInfoRes.URI produces a result; any other rUri is
         * logged and dropped without calling react.
         */
        override fun onForwardResult(rUri: Int, payload: ByteArray?, cookie: ByteArray?, nextStep: Int) {
            AppMethodBeat.i(44657)
            Log.i(TAG, "onOpSuccess rUri: $rUri, payload: $payload")
            if (rUri == ExtraInfoRes.URI) {
                val buffer = ByteBuffer.wrap(payload)
                buffer.order(ByteOrder.LITTLE_ENDIAN)
                val ack = ExtraInfoRes()
                // The decoded ack is only logged; the result below is filled from the callback
                // arguments and the captured uid and account, not from ack fields.
                ack.unmarshall(buffer)
                Log.i(TAG, "writeRegisterUserInfo ack: $ack")
                val result = LoginResultData()
                // 200 marks a successful result
                result.resCode = 200
                result.nextStep = nextStep
                result.ticket = cookie
                result.uid = uid
                result.account = account
                // react runs later on the UI thread, after this binder callback has returned.
                ThreadUtils2.runOnUiThread(Runnable {
                    AppMethodBeat.i(44656)
                    react(result)
                    AppMethodBeat.o(44656)
                })
            }
            AppMethodBeat.o(44657)
        }

        /**
         * A status report carries only the code; ticket, uid, account and nextStep keep their
         * LoginResultData defaults.
         */
        override fun onForwardStatus(resCode: Int) {
            AppMethodBeat.i(44658)
            Log.e(TAG, "onOpFailed resCode: $resCode")
            val result = LoginResultData()
            result.resCode = resCode
            ThreadUtils2.runOnUiThread(Runnable {
                AppMethodBeat.i(44655)
                react(result)
                AppMethodBeat.o(44655)
            })
            AppMethodBeat.o(44658)
        }
    }
}
