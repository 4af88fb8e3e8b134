/*
 * Hands setting SDK initialization to the railway's initSettingSdk and then logs it, between
 * matching Matrix trace markers.
 */
package sg.bigo.cupid

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.util.AppLog

internal class SettingSdkInitJob(private val railway: UIProcessRailwayTask) {
    operator fun invoke() {
        AppMethodBeat.i(49829)
        railway.initSettingSdk()
        AppLog.logger.info("MyApplication", "init setting sdk")
        AppMethodBeat.o(49829)
    }
}
