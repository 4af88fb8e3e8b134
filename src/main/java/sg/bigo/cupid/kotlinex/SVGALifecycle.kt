/*
 * Adapts an SVGAImageView to the Cancelable interface, so that cancelling it stops the view's
 * animation.
 */
package sg.bigo.cupid.kotlinex

import com.opensource.svgaplayer.SVGAImageView
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.common.extension.Cancelable

class SVGALifecycle(private val svgaImageView: SVGAImageView) : Cancelable {

    override fun cancel() {
        AppMethodBeat.i(48638)
        svgaImageView.stopAnimation()
        AppMethodBeat.o(48638)
    }
}
