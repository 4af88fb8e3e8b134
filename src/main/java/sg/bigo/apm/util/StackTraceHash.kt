/*
 * Turns stack frame arrays into text, either as a short tag built from method names of the top
 * frames or as a full listing in the usual frame format. Each function reuses one lazily created
 * buffer and clears it at the start of every call.
 */
package sg.bigo.apm.util

import android.text.TextUtils

/**
 * Builds a hash tag from the method names of the top stack frames.
 */
fun getHashTag(stackTraceElements: Array<StackTraceElement?>?): String {
    return if (stackTraceElements.isNullOrEmpty()) {
        ""
    } else {
        // A null first frame gives an empty tag, the same as a null or empty array.
        val top = stackTraceElements[0] ?: return ""
        val clsName = top.className + "." + top.methodName
        // number of top frames to hash, chosen by the top frame
        val prefixSkip = when {
            TextUtils.isEmpty(clsName) -> 4
            clsName.contains("nativeLoad") -> 9
            clsName.contains("loadLibrary0") -> 9
            clsName.contains("Runtime.doLoad") -> 9
            clsName.contains("android.os.BinderProxy.transactNative") -> 5
            clsName.contains("Xlog.logWrite2") -> 7
            clsName.contains("java.lang.Object.wait") -> 13
            // This branch is checked before the fsync branch, so a top frame in
            // libcore.io.Posix.fsync takes 6 frames, not 11.
            clsName.contains("libcore.io.Posix.") -> 6
            clsName.contains("AssetManager.openXmlBlockAsset") -> 10
            clsName.contains("libcore.io.Posix.fsync") -> 11
            else -> 4
        }
        hashGenerator.let { generator ->
            generator.hashBuilder.setLength(0)
            for (i in 0 until prefixSkip) {
                if (i >= stackTraceElements.size) {
                    break
                }
                val st = stackTraceElements[i]
                // A null frame is skipped by continue but still uses up a slot. With 4 slots and
                // frame 1 null, the tag holds the names of frames 0, 2 and 3, each followed by $.
                generator.hashBuilder
                    .append(st?.methodName ?: continue)
                    .append("$")
            }

            return generator.hashBuilder.toString()
        }
    }
}


/**
 * Writes each frame as class.method followed by (Native Method), (Unknown Source) or (file:line),
 * leaving out the line when it is negative. Each frame ends with CRLF, and null frames are
 * dropped.
 */
fun getStackTrace(stackTraceElements: Array<StackTraceElement?>?): String {
    if (stackTraceElements == null) {
        return ""
    }
    stackBuilder.setLength(0)
    for (st in stackTraceElements) {
        if (st == null) {
            continue
        }
        stackBuilder.append(st.className)
        stackBuilder.append('.')
        stackBuilder.append(st.methodName)
        if (st.isNativeMethod) {
            stackBuilder.append("(Native Method)")
        } else {
            val fileName = st.fileName
            if (fileName == null) {
                stackBuilder.append("(Unknown Source)")
            } else {
                val lineNumber = st.lineNumber
                stackBuilder.append('(')
                stackBuilder.append(fileName)
                if (lineNumber >= 0) {
                    stackBuilder.append(':')
                    stackBuilder.append(lineNumber)
                }
                stackBuilder.append(')')
            }
        }
        stackBuilder.append("\r\n")
    }
    return stackBuilder.toString()
}

private val hashGenerator by lazy {
    StackTraceDefaultHashGenerator()
}

private val stackBuilder by lazy {
    StringBuilder(1024)
}
