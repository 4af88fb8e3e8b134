/*
 * Handles the Flutter livingAuth route by passing the verifyToken parameter and the activity to
 * LivingAuthService.verify. It returns null, so this route builds no Intent.
 */
package sg.bigo.cupid.serviceflutter.router

import android.content.Context
import android.content.Intent
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.servicesettingapi.LivingAuthService
import sg.bigo.mobile.android.factory.ServiceLocator

class AppRouterLivingAuth : IAppChannel("bigodate_cupid/livingAuth/") {

    override fun intentBuilder(context: Context?, params: MutableMap<Any?, Any?>?): Intent? {
        AppMethodBeat.i(41237)
        // The cast throws if params is null, or if verifyToken is missing or not a String.
        val verifyToken = params?.get("verifyToken") as String
        ServiceLocator.getInstance(LivingAuthService::class.java).verify(verifyToken, activity)
        AppMethodBeat.o(41237)
        return null
    }
}
