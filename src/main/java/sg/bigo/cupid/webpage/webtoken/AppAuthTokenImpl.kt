/*
 * Fetches an auth token for a web page by sending a GetAuthTokenRequest built from the URL and
 * signature, then relaying the reply to an AuthTokenListener. A reply with a non-empty token goes
 * to onResult with its result code, sequence id, token and status. Any other reply goes to onError
 * with its result code, and a timeout goes to onError(13). A null listener drops the outcome, and
 * RemoteException from the listener is caught and printed. asBinder builds a new stub on each call
 * instead of returning this object.
 */
package sg.bigo.cupid.webpage.webtoken

import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils

import com.tencent.matrix.trace.core.AppMethodBeat

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestCallback

import sg.bigo.cupid.webpage.webtoken.proto.GetAuthTokenRequest
import sg.bigo.cupid.webpage.webtoken.proto.GetAuthTokenResponse
import sg.bigo.log.Log
import sg.bigo.web.auth.AppWebAuthToken
import sg.bigo.web.auth.AuthTokenListener

class AppAuthTokenImpl : AppWebAuthToken {

    val tag = "AppAuthTokenImpl"

    override fun requestToken(url: String?, signature: String?, listener: AuthTokenListener?) {
        AppMethodBeat.i(49653)
        // appId is the same fixed 77 on every request; the page URL travels in data.
        val req = GetAuthTokenRequest().apply {
            appId = 77
            data = url
            this.signature = signature
        }
        "getAuthTokenForExternal req: $req"
        // The listener is answered later from this callback, never from requestToken itself.
        ProtoSourceHelper.getInstance().send(req, object : RequestCallback<GetAuthTokenResponse>() {
            override fun onResponse(resp: GetAuthTokenResponse) {
                AppMethodBeat.i(49650)
                handleGetAuthTokenRes(resp, listener)
                AppMethodBeat.o(49650)
            }

            override fun onTimeout() {
                AppMethodBeat.i(49652)
                Log.e(tag, "getAuthTokenForExternal time out.")
                listener?.let {
                    try {
                        listener.onError(13)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
                AppMethodBeat.o(49652)
            }
        })
        AppMethodBeat.o(49653)
    }

    override fun asBinder(): IBinder {
        AppMethodBeat.i(49654)
        // The binder stub ignores incoming requests.
        val binder = object : AppWebAuthToken.AppWebAuthTokenStub() {
            override fun requestToken(url: String?, sig: String?, listener: AuthTokenListener?) {
            }
        }
        AppMethodBeat.o(49654)
        return binder
    }

    private fun handleGetAuthTokenRes(res: GetAuthTokenResponse, listener: AuthTokenListener?) {
        AppMethodBeat.i(49655)
        "handleGetAuthTokenRes${res.toString()}"
        listener?.let {
            // isEmpty is true for both null and "", so a missing token is treated as failure.
            if (!TextUtils.isEmpty(res.authToken)) {
                try {
                    listener.onResult(res.resCode, res.seqId, res.authToken, res.status)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            } else {
                try {
                    listener.onError(res.resCode)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    // This early return skips the method's final o(49655), so it is called here to
                    // keep the i/o trace pair balanced.
                    AppMethodBeat.o(49655)
                    return
                }

            }
        }
        AppMethodBeat.o(49655)
    }
}
