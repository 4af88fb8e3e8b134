/*
 * Listens on the broadcast event bus for three login actions once init() has registered it, and
 * reacts to each one. A local logout only logs the push SDK out. A kickoff also writes a running
 * status to AppPrefs, opens the login page in a new cleared task from the current activity,
 * finishes that activity and then logs push out.
 */
package sg.bigo.cupid.servicelogin.c

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.cupid.eventbus.EventBus
import sg.bigo.cupid.eventbus.EventBusFactory
import sg.bigo.cupid.pref.AppPrefs
import sg.bigo.cupid.serviceloginapi.ILoginStateObserver
import sg.bigo.mobile.android.srouter.api.SRouter
import sg.bigo.sdk.push.PushSdk

class LoginStateObserver : EventBus.Subscriber, ILoginStateObserver {

    /**
     * No events reach onEvent until this runs, and these action strings must match the ones
     * onEvent compares against.
     */
    override fun init() {
        AppMethodBeat.i(44661)
        EventBusFactory.getBroadcastBus()
            .register(
                this,
                "sg.bigo.cupid.action.LOGIN_FLOW_OVER",
                "sg.bigo.cupid.action.LOCAL_LOGOUT",
                "sg.bigo.cupid.action.KICKOFF"
            )
        AppMethodBeat.o(44661)
    }

    override fun onEvent(event: String, extras: Bundle?) {
        AppMethodBeat.i(44662)
        when {
            TextUtils.equals(event, "sg.bigo.cupid.action.LOGIN_FLOW_OVER") -> {
            }
            TextUtils.equals(event, "sg.bigo.cupid.action.LOCAL_LOGOUT") -> {
                PushSdk.logout()
            }
            TextUtils.equals(event, "sg.bigo.cupid.action.KICKOFF") -> {
                AppPrefs.getInstance().setRunningStatus(3)
                // Send the user back to the login page in a fresh task
                val routeBuilder = SRouter.getInstance().route("/login/loginpage")
                val intent = routeBuilder.intent
                // NEW_TASK together with CLEAR_TASK drops the existing back stack, so the user
                // cannot navigate back into the previous screens.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                val currentActivity = AppContext.getCurrentActivity()
                // With no current activity the login page is not opened, but the status write and
                // push logout still happen.
                if (currentActivity != null) {
                    routeBuilder.navigate(currentActivity)
                    currentActivity.finish()
                }
                PushSdk.logout()
            }
        }
        AppMethodBeat.o(44662)
    }
}
