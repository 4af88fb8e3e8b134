/*
 * Fetches a maker-task status and a mentor status from two HTTP endpoints and publishes each
 * result to IGetStatusCallback subscribers through EventCenter. Each public call first requests an
 * auth token for its URL. The matching listener then posts a form body carrying that token and a
 * sequence id. The OkHttp callback reads the "data" object and maps one integer field to a status
 * enum. Both flows share the companion's body and header builders, and a failure at the token,
 * network or parsing stage ends the flow without publishing anything.
 */
package sg.bigo.cupid.servicemainpage.mentor

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import sg.bigo.core.component2.ComponentRegistry
import sg.bigo.cupid.env.EnvConfig
import sg.bigo.cupid.servicemainpageapi.makermentor.EMakerTaskStatus
import sg.bigo.cupid.servicemainpageapi.makermentor.EMentorStatus
import sg.bigo.cupid.servicemainpageapi.makermentor.IMakerTaskMentorApi
import sg.bigo.cupid.servicemainpageapi.makermentor.IGetStatusCallback
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.webpage.webtoken.AppAuthTokenHelper
import sg.bigo.framework.http.HttpClientProvider
import sg.bigo.log.Log
import sg.bigo.web.auth.AuthTokenListener

class MakerTaskMentorApiImpl : IMakerTaskMentorApi {

    // from Http Get Status
    override fun getMakerTaskStatus() {
        // Returns at once; the HTTP request is only sent later, from
        // mGetMakerAuthTokenListener.onResult, so any status arrives asynchronously as an event.
        AppAuthTokenHelper.getAuthToken(MAKER_STATUS_URL, mGetMakerAuthTokenListener)
    }

    override fun getMentorStatus() {
        // Same two-step flow as the maker request, but against MENTOR_STATUS_URL and ending in
        // mMentorStatusCallback.
        AppAuthTokenHelper.getAuthToken(MENTOR_STATUS_URL, mGetMentorAuthTokenListener)
    }

    companion object {
        // Production URLs on release builds, test URLs otherwise
        private val MAKER_STATUS_URL: String = if (EnvConfig.isReleaseBuild()) {
            "https://app.example/story/15385/api/getStatus"
        } else {
            "https://test.app.example/story/15385/api/getStatus"
        }
        private val MENTOR_STATUS_URL: String = if (EnvConfig.isReleaseBuild()) {
            "https://app.example/story/15475/api/getStatus"
        } else {
            "https://test.app.example/story/15475/api/getStatus"
        }

        /**
         * A null token is sent as an empty string, so the "token" key is always present; seqId is
         * sent as decimal text, e.g. 42 becomes "42".
         */
        private fun generateStatusHttpBody(seqId: Int, authToken: String?): FormBody {
            return FormBody.Builder().apply {
                add("token", authToken ?: "")
                add("seq_id", seqId.toString())
            }.build()
        }

        private fun generateStatusHttpHeader(): MutableMap<String, String> {
            return mutableMapOf<String, String>().apply {
                put("content-type", "application/json; charset=utf-8")
            }
        }

        /**
         * The instance is passed in because companion functions cannot otherwise reach the
         * per-instance callback fields.
         */
        private fun reqHttpMakerTaskStatus(impl: MakerTaskMentorApiImpl, seqId: Int, authToken: String?) {
            val httpClientProvider = ComponentRegistry.get(HttpClientProvider::class.java)
            httpClientProvider.enqueuePost(
                    MAKER_STATUS_URL,
                    generateStatusHttpBody(seqId, authToken),
                    generateStatusHttpHeader(),
                    impl.mMakerStatusCallback)
        }

        private fun reqHttpMentorStatus(impl: MakerTaskMentorApiImpl, seqId: Int, authToken: String?) {
            val httpClientProvider = ComponentRegistry.get(HttpClientProvider::class.java)
            httpClientProvider.enqueuePost(
                    MENTOR_STATUS_URL,
                    generateStatusHttpBody(seqId, authToken),
                    generateStatusHttpHeader(),
                    impl.mMentorStatusCallback)
        }
    }

    private val mGetMakerAuthTokenListener: AuthTokenListener = object : AuthTokenListener.AuthTokenListenerStub() {
        override fun onResult(result: Int, seqId: Int, authToken: String?, extra: Int) {
            StringBuilder("token = ").append(authToken).append(" | seqId = ").append(seqId)
            // The token and seqId delivered with the token result are used unchanged for the
            // status request.
            reqHttpMakerTaskStatus(this@MakerTaskMentorApiImpl, seqId, authToken)
        }

        // No request is sent on this path, so subscribers receive no maker-task status for this
        // call.
        override fun onError(reason: Int) {
            Log.e("MakerTaskMentorApiImpl", "onGetMakerAuthTokenFailed -> reason = $reason")
        }
    }

    private val mGetMentorAuthTokenListener: AuthTokenListener = object : AuthTokenListener.AuthTokenListenerStub() {
        override fun onResult(result: Int, seqId: Int, authToken: String?, extra: Int) {
            StringBuilder("token = ").append(authToken).append(" | seqId = ").append(seqId)
            reqHttpMentorStatus(this@MakerTaskMentorApiImpl, seqId, authToken)
        }

        // No request is sent on this path, so subscribers receive no mentor status for this call.
        override fun onError(reason: Int) {
            Log.e("MakerTaskMentorApiImpl", "onGetMentorAuthTokenFailed -> reason = $reason")
        }
    }

    /**
     * Nested rather than inner, so it holds no reference to the outer instance; results leave only
     * through the EventCenter publisher.
     */
    class MakerStatusCallback : Callback {
        /**
         * Network failure is only logged, so IGetStatusCallback subscribers never get a result for
         * this request.
         */
        override fun onFailure(call: Call, e: IOException) {
            Log.e("MakerTaskMentorApiImpl", "onGetMakerTaskStatusFailed -> $e")
        }

        override fun onResponse(call: Call, response: Response) {
            StringBuilder("onGetMakerTaskStatusSuccess -> ").append(response)
            if (response.isSuccessful && response.body() != null) {
                try {
                    // A response without a "data" object throws JSONException, which is caught
                    // below and only logged.
                    val data = JSONObject(response.body()?.string()).getJSONObject("data")
                    // optInt yields 0 when "is_finish" is missing or not numeric, so an absent
                    // field is looked up as key 0.
                    val isFinish = data.optInt("is_finish")
                    Log.i("MakerTaskMentorApiImpl", "is_finish = $isFinish")
                    // Codes that are not in valueMap fall back to DEFAULT instead of failing.
                    EventCenter.getPublisher(IGetStatusCallback::class.java).onGetMakerTaskStatus(EMakerTaskStatus.valueMap[isFinish] ?: EMakerTaskStatus.DEFAULT)
                } catch (e: JSONException) {
                    Log.e("MakerTaskMentorApiImpl", "parse Json failed -> $e")
                }
            }
            // Runs on every path, including non-successful responses and parse errors, so the
            // response body is always released.
            response.body()?.close()
        }
    }

    class MentorStatusCallback : Callback {
        override fun onFailure(call: Call, e: IOException) {
            Log.e("MakerTaskMentorApiImpl", "onGetMentorStatusFailed -> $e")
        }

        override fun onResponse(call: Call, response: Response) {
            StringBuilder("onGetMentorStatusSuccess -> ").append(response)
            if (response.isSuccessful && response.body() != null) {
                try {
                    val data = JSONObject(response.body()?.string()).getJSONObject("data")
                    // optInt yields 0 when "has_change" is missing or not numeric.
                    val hasChange = data.optInt("has_change")
                    Log.i("MakerTaskMentorApiImpl", "has_change = $hasChange")
                    // Codes that are not in valueMap fall back to NO_CHANGED.
                    EventCenter.getPublisher(IGetStatusCallback::class.java).onGetMentorStatus(EMentorStatus.valueMap[hasChange] ?: EMentorStatus.NO_CHANGED)
                } catch (e: JSONException) {
                    Log.e("MakerTaskMentorApiImpl", "parse Json failed -> $e")
                }
            }
            response.body()?.close()
        }

    }

    /**
     * One callback of each kind is created per instance and reused for every request that instance
     * sends.
     */
    private val mMakerStatusCallback: MakerStatusCallback = MakerStatusCallback()
    private val mMentorStatusCallback: MentorStatusCallback = MentorStatusCallback()
}
