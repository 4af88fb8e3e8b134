/*
 * A floating entrance badge that slides between its laid-out horizontal position and a point 60dp
 * further right, dropping to half opacity there. A post after inflation records the laid-out x as
 * originalX, which both runnables and isFold use as the reference; before that post runs,
 * originalX is 0. fold() schedules expandRun, the return to originalX at full opacity, one second
 * later. expand() runs foldRun at once, but only while the view sits exactly at originalX. Image
 * and close clicks forward to the callbacks set through setCallbacks.
 */
package sg.bigo.cupid.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.matrix.trace.core.AppMethodBeat

import kotlinx.android.synthetic.main.widget_float_event_entrance_view.view.*

import sg.bigo.common.ScreenUtils
import sg.bigo.common.ThreadUtils2

class FloatEventEntranceView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle){

    private var imageCallBack : (() -> Unit)? = null
    private var closeCallBack : (() -> Unit)? = null

    /**
     * Kept as fields so removeCallbacks can cancel the same instance that was posted.
     */
    private var expandRun: Runnable
    private var foldRun: Runnable
    private var originalX = 0f

    init {
        AppMethodBeat.i(48157)
        LayoutInflater.from(getContext()).inflate(R.layout.widget_float_event_entrance_view, this)

        image.setOnClickListener {
            AppMethodBeat.i(48149)
            imageCallBack?.invoke()
            AppMethodBeat.o(48149)
        }

        close.setOnClickListener {
            AppMethodBeat.i(48150)
            // INVISIBLE hides the view but keeps its layout space, and it happens before the close
            // callback runs.
            visibility = View.INVISIBLE
            closeCallBack?.invoke()
            AppMethodBeat.o(48150)
        }

        post {
            AppMethodBeat.i(48151)
            originalX = x
            AppMethodBeat.o(48151)
        }

        expandRun = Runnable {
            AppMethodBeat.i(48147)
            animate()
                .setInterpolator(DecelerateInterpolator())
                .setDuration(300)
                .x(originalX)
                .alpha(1f)
                .start()
            AppMethodBeat.o(48147)
        }

        foldRun = Runnable {
            AppMethodBeat.i(48148)
            animate()
                .setInterpolator(DecelerateInterpolator())
                .setDuration(300)
                .x(originalX + ScreenUtils.dpToPx(60f))
                .alpha(0.5f)
                .start()
            AppMethodBeat.o(48148)
        }
        AppMethodBeat.o(48157)
    }

    fun expand() {
        AppMethodBeat.i(48152)
        if (!isFold()) {
            ThreadUtils2.removeCallbacks(expandRun)
            ThreadUtils2.runOnUiThread(foldRun)
        }
        AppMethodBeat.o(48152)
    }

    fun fold() {
        AppMethodBeat.i(48153)
        // Removing any pending run first restarts the delay: calls at 0 s and 0.5 s run expandRun
        // once, at 1.5 s.
        ThreadUtils2.removeCallbacks(expandRun)
        ThreadUtils2.postDelayed(expandRun, 1000L)
        AppMethodBeat.o(48153)
    }

    private fun isFold() : Boolean {
        AppMethodBeat.i(48154)
        // Exact float comparison, so a view partway through either animation also counts as
        // folded.
        val res = x != originalX
        AppMethodBeat.o(48154)
        return res
    }

    fun setImageUrl(url : String) {
        AppMethodBeat.i(48155)
        // An empty URL leaves the current image unchanged.
        if (url.isNotEmpty()) {
            image.setImageURL(url)
        }
        AppMethodBeat.o(48155)
    }

    fun setCallbacks(imageBack : () -> Unit, closeBack : () -> Unit) {
        AppMethodBeat.i(48156)
        imageCallBack = imageBack
        closeCallBack = closeBack
        AppMethodBeat.o(48156)
    }
}
