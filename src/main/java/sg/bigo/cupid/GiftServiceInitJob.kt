/*
 * Fetches GiftService through ServiceLocator, runs its init, then logs it, all between Matrix
 * entry and exit trace markers that share one id.
 */
package sg.bigo.cupid

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.servicegiftapi.GiftService
import sg.bigo.cupid.util.AppLog
import sg.bigo.mobile.android.factory.ServiceLocator

internal class GiftServiceInitJob {
    operator fun invoke() {
        AppMethodBeat.i(49780)
        ServiceLocator.getInstance(GiftService::class.java).init()
        AppLog.logger.info("MyApplication", "init IGiftService")
        AppMethodBeat.o(49780)
    }
}
