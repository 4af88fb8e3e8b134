package sg.bigo.cupid

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.serviceimapi.IIM
import sg.bigo.cupid.util.AppLog
import sg.bigo.mobile.android.factory.ServiceLocator

internal class IMServiceInitJob(private val railway: UIProcessRailwayTask) {
    operator fun invoke() {
        AppMethodBeat.i(49820)
        // Unlike the friend and gift jobs, IIM's init needs the railway's context plus a
        // flag.
        ServiceLocator.getInstance(IIM::class.java).init(this.railway.context, true)
        AppLog.logger.info("MyApplication", "init IIM")
        AppMethodBeat.o(49820)
    }
}
