/*
 * Plays the wave on the profile's in-room status bar: when the LiveData hands over a parsed SVGA
 * drawable, it finds the bar in the activity, gives the bar's SVGA view the drawable and starts
 * it.
 */
package sg.bigo.cupid.featurecontactinfo

import androidx.lifecycle.Observer

import com.opensource.svgaplayer.SVGADrawable
import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.featurecontactinfo.widget.UserInRoomStatusBar

class WaveSvgaObserver(private val activity: ContactInfoActivity) : Observer<SVGADrawable> {
    override fun onChanged(value: SVGADrawable?) {
        // Matrix's trace markers: this entry and the exit below share the id 44403 and bracket the
        // whole method.
        AppMethodBeat.i(44403)
        value?.let {
            activity.findViewById<UserInRoomStatusBar>(R.id.userInRoomStatusBar).let { bar ->
                bar.svgaView.apply {
                    // The drawable is set first, then a() is called; a null drawable skips
                    // both.
                    setImageDrawable(value)
                }
                bar.svgaView.apply {
                    startAnimation()
                }
            }
        }
        AppMethodBeat.o(44403)
    }

}
