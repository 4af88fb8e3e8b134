/*
 * Wraps an optional download listener and, when a sequence id is given, reports each download's
 * outcome to StatisReporter before forwarding the callback to the wrapped listener.
 */
package sg.bigo.cupid.download

import com.tencent.matrix.trace.core.AppMethodBeat
import java.io.File
import sg.bigo.cupid.statis.StatisReporter

class FakeUriReportDownloadListener(val mListener: IDownloadListener?, val seqId: Int?) : IDownloadListener {

    override fun onSuccess(file: File) {
        AppMethodBeat.i(48432)
        seqId?.let {
            StatisReporter.instance.markRequestReceive(it, 0)
        }
        mListener?.onSuccess(file)
        AppMethodBeat.o(48432)
    }

    override fun onProgress(progress: Int): Boolean {
        AppMethodBeat.i(48433)
        // Without a wrapped listener, progress returns false.
        val onProgress = mListener?.onProgress(progress) ?: false
        AppMethodBeat.o(48433)
        return onProgress
    }

    override fun onFail(resCode: Int, msg: String) {
        AppMethodBeat.i(48434)
        seqId?.let {
            // Any failure, whatever its resCode, is marked as a timeout.
            StatisReporter.instance.markRequestTimeout(it)
        }
        mListener?.onFail(resCode, msg)
        AppMethodBeat.o(48434)
    }
}
