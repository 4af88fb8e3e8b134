/*
 * Exposes push setup and client-info upload through a single ClientInfoManager created at
 * construction. Push initialization runs on a background task, uploads run as coroutines on the
 * app-wide scope, and resetting zeroes the manager's stored last-request hashcode.
 */
package sg.bigo.cupid.servicepush

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.launch
import sg.bigo.common.AppContext
import sg.bigo.core.task.TaskExecutor
import sg.bigo.core.task.TaskType
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.push.IPush
import sg.bigo.cupid.servicepush.clientinfo.ClientInfoManager

class PushImpl : IPush {

    private val clientInfoManager: ClientInfoManager

    init {
        AppMethodBeat.i(41619)
        clientInfoManager = ClientInfoManager()
        AppMethodBeat.o(41619)
    }

    private class BackgroundTask(private val isUIProgress: Boolean) : Runnable {
        override fun run() {
            AppMethodBeat.i(41616)
            PushInitializer.init(AppContext.getApplicationContext(), isUIProgress)
            AppMethodBeat.o(41616)
        }
    }

    override fun init(isUIProgress: Boolean) {
        AppMethodBeat.i(41617)
        // Returns at once; PushInitializer.init runs later on a background task, with the
        // application context taken only when the task runs.
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, BackgroundTask(isUIProgress))
        AppMethodBeat.o(41617)
    }

    override fun uploadClientInfo() {
        AppMethodBeat.i(41618)
        // Fire-and-forget, so this method returns before the upload completes.
        appScope.launch {
            clientInfoManager.upload()
        }
        AppMethodBeat.o(41618)
    }

    override fun resetUploadClientInfoHashcode() {
        clientInfoManager.mLastUploadReqHashcode = 0
    }
}
