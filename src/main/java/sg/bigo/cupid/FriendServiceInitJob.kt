/*
 * Initializes the FriendService instance obtained from ServiceLocator and then logs it; calling
 * the job instance like a function runs this step.
 */
package sg.bigo.cupid

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.servicefriend.FriendService
import sg.bigo.cupid.util.AppLog
import sg.bigo.mobile.android.factory.ServiceLocator

internal class FriendServiceInitJob {
    operator fun invoke() {
        AppMethodBeat.i(49832)
        ServiceLocator.getInstance(FriendService::class.java).init()
        AppLog.logger.info("MyApplication", "init IFriend")
        AppMethodBeat.o(49832)
    }
}
