/*
 * Keeps the app logged in to RTM by reacting to linkd connection changes, service binding, RTM
 * connection-state changes and broadcast logout events. initRtmSdk must run first, since it sets
 * up the ToBRtmApi instance and registers this object with each event source. Each login trigger
 * goes through startCheckLogin, which lets only one login coroutine run at a time, tracked in
 * loginRtmJob. The logout broadcast instead calls logoutRtm.
 */
package sg.bigo.cupid.serviceroom.tobrtm

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import live.sg.bigo.svcapi.listener.LinkdConnListener
import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.eventbus.EventBusFactory
import sg.bigo.cupid.eventbus.EventBus
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.proto.linkd.LinkdHelper
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.tobrtm.api.ToBRtmApi
import sg.bigo.cupid.serviceroom.tobrtm.api.CupidRtmConnectionListener
import sg.bigo.cupid.serviceroomapi.tobrtm.TobRtmExportApi
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class TobRtmExportApiImpl : LinkdConnListener, EventBus.Subscriber, YYGlobals.OnYYServiceBoundListener, CupidRtmConnectionListener, TobRtmExportApi {
    /**
     * Non-null while a login loop runs; it is set and cleared only inside coroutines on
     * AppDispatchers.Fast_UI, so a new trigger is ignored until the current loop ends.
     */
    private var loginRtmJob: Job? = null

    companion object {
        private val TAG = buildLogTag("TobRtmExportApiImpl")
    }

    override fun initRtmSdk(context: Context, isTestMode: Boolean, testLbsIp: String, testLbsPort: Int) {
        AppMethodBeat.i(43611)
        ServiceLocator.getInstance(ToBRtmApi::class.java).initApi(context, isTestMode, testLbsIp,
                testLbsPort)
        ServiceLocator.getInstance(ToBRtmApi::class.java).registerConnectionListener(this)
        LinkdHelper.addListener(this)
        YYGlobals.addBoundListener(this)
        //监听其他地方注销事件
        EventBusFactory.getBroadcastBus().register(this, "sg.bigo.cupid.action.LOGOUT_SUCCESS")
        // Covers the case where the service is already bound and linkd already connected when the
        // listeners are added, by starting a quick check here.
        if (YYGlobals.isBound() && LinkdHelper.isConnected()) {
            Log.i(TAG, "runOnLinkdConnectedEvent on YYGlobal has bound and linkd has connected")
            startCheckLogin(false, true)
        }
        AppMethodBeat.o(43611)
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        AppMethodBeat.i(43612)
        // Only state 5 is handled; every other state returns without action.
        if (state != 5) {
            AppMethodBeat.o(43612)
            return
        }
        // Reason 10 starts a forced, immediate login; any other reason with state 5 starts an
        // unforced one after the 5 s wait.
        if (reason == 10) {
            startCheckLogin(true, true)
            AppMethodBeat.o(43612)
            return
        }
        Log.i(TAG, " restart login rtm.")
        startCheckLogin(false, false)
        AppMethodBeat.o(43612)
    }

    override fun onLinkdConnStat(state: Int) {
        AppMethodBeat.i(43613)
        StringBuilder("on Linkd conn stat ").append(state).append(' ')
        // Only state 2 schedules a quick, unforced check, 1000 ms later.
        if (state == 2) {
            ThreadUtils2.postDelayed({
                AppMethodBeat.i(43601)
                startCheckLogin(false, true)
                AppMethodBeat.o(43601)
            }, 1000)
        }
        AppMethodBeat.o(43613)
    }


    override fun onYYServiceBound(success: Boolean) {
        AppMethodBeat.i(43614)
        // Login waits for both a successful bind and a connected linkd.
        if (success && LinkdHelper.isConnected()) {
            Log.i(TAG, "runOnLinkdConnectedEvent on linkd has connected")
            startCheckLogin(false, true)
        }
        AppMethodBeat.o(43614)
    }

    override fun onEvent(event: String, extras: Bundle?) {
        AppMethodBeat.i(43615)
        if (TextUtils.equals(event, "sg.bigo.cupid.action.LOGOUT_SUCCESS")) {
            Log.i(TAG, "logout by $event")
            ServiceLocator.getInstance(ToBRtmApi::class.java).logoutRtm(null)
        }
        AppMethodBeat.o(43615)
    }

    override fun onLinkdConnCookieChanged(type: Int, cookie: ByteArray?) {
        // ignore
    }



    /**
     * The forceLogin flag is passed to loginRtm. If quickConnect is false, the check first waits 5
     * s.
     */
    private fun startCheckLogin(forceLogin: Boolean, quickConnect: Boolean) {
        AppMethodBeat.i(43616)
        Log.i(TAG, "startCheckLogin() forceLogin : $forceLogin  ,quickConnect: $quickConnect .")

        appScope.launch(AppDispatchers.Fast_UI) {
            // This test runs inside the coroutine, on the same dispatcher that sets loginRtmJob,
            // so two triggers cannot both pass it on one thread.
            if (loginRtmJob != null) {
                Log.i(TAG, " startCheckLogin() has already exist login job")
                return@launch
            }

            if (!quickConnect) {
                // A non-quick start waits 5 s, then gives up if linkd has dropped or a login job
                // has started in the meantime.
                delay(5 * 1000L)
            }
            // Checks again after the delay, because linkd may have dropped or another trigger may
            // have started a job while this one waited.
            if (!LinkdHelper.isConnected() || loginRtmJob != null) {
                return@launch
            } else {
                loginRtmJob = launch {
                    Log.i(TAG, "startCheckLogin() launch login rtm job")

                    var loginForced = forceLogin
                    // Yields null if loginRtm has not returned within 180 s.
                    var loginRes = withTimeoutOrNull(180 * 1000L) {
                        ServiceLocator.getInstance(ToBRtmApi::class.java).loginRtm(loginForced, ProtoConfig.getUid())
                    }
                    while (true) {
                        // A timeout counts as a failure and makes this and every later attempt
                        // forced. For example, a first unforced attempt that times out becomes
                        // false, waits 5 s, then retries with loginForced true.
                        if(loginRes==null) {
                            loginRes = false
                            loginForced = true
                        }
                        if(loginRes.not()) {
                            // Failed attempts wait 5 s before the next try.
                            delay(5 * 1000L)
                        }
                        // Ends on success or when linkd is no longer connected; loginRes is
                        // non-null here, so the elvis default never applies.
                        if(loginRes ?: false || !LinkdHelper.isConnected()) {
                            break
                        }

                        loginRes = withTimeoutOrNull(180 * 1000L) {
                            ServiceLocator.getInstance(ToBRtmApi::class.java).loginRtm(loginForced, ProtoConfig.getUid())
                        }
                    }

                    Log.i(TAG, "startCheckLogin() end")
                    // Clearing the field lets the next trigger start a new login loop.
                    loginRtmJob = null
                }
            }
        }
        AppMethodBeat.o(43616)
    }
}
