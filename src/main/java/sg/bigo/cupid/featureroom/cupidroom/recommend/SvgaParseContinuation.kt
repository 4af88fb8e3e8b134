/*
 * Bridges SVGAParser's callback to a suspended coroutine, resuming it with the parsed entity.
 */
package sg.bigo.cupid.featureroom.cupidroom.recommend

import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlin.coroutines.Continuation
import kotlin.Result

class SvgaParseContinuation(private val continuation: Continuation<SVGAVideoEntity?>) :
    SVGAParser.ParseCompletion {
    override fun onComplete(videoItem: SVGAVideoEntity) {
        continuation.resumeWith(Result.success(videoItem))
    }

    override fun onError() {
        // A parse error resumes with null instead of an exception, so callers must check for null.
        continuation.resumeWith(Result.success(null))
    }
}
