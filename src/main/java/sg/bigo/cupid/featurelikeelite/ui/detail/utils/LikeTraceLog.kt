/*
 * Holds a shared log tag and a trace entry point, exposed to Java callers as LikeTraceLog.
 */
@file:JvmName("LikeTraceLog")

package sg.bigo.cupid.featurelikeelite.ui.detail.utils

import com.tencent.matrix.trace.core.AppMethodBeat

internal var tagLike = "likee-like"

// 只保留调用入口，不输出任何日志
fun traceLog(log: String) {
    AppMethodBeat.i(46266)
    AppMethodBeat.o(46266)
}
