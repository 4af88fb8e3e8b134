/*
 * Shows the minutes and seconds elapsed since a start time on the elapsedRealtime clock, refreshed
 * once a second. setTime stores the start, draws the text at once and schedules TickRunnable
 * through ThreadUtils2, which redraws and reposts itself every 1000 ms. resetText shows zero and
 * cancels the pending tick, and detaching from the window calls it. The font is loaded from assets
 * and shared through a weak reference in the companion.
 */
package sg.bigo.cupid.featureroom.cupidroom.exclusivepanel

import android.content.Context
import android.graphics.Typeface
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.lang.ref.WeakReference
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.featureroom.R

class TimeTextView : AppCompatTextView {

    companion object {
        private const val TAG = "TimeTextView"
        // Font shared by all instances, held weakly so it can be reclaimed
        private var cachedTypeface: WeakReference<Typeface>? = null
    }

    private val tickRunnable = TickRunnable(this)
    private var baseTime = 0L

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        initTypeface()
    }

    /**
     * Reuses the shared font while anything still holds it strongly; once it has been reclaimed,
     * the font is loaded from assets again and cached anew.
     */
    @Synchronized
    private fun initTypeface() {
        var tf = cachedTypeface?.get()
        if (tf == null) {
            tf = Typeface.createFromAsset(context.assets, "room_RobotoCondensed-regular.ttf")
            cachedTypeface = WeakReference(tf)
        }
        typeface = tf
    }

    fun setTime(ts: Long) {
        val now = SystemClock.elapsedRealtime()
        // A start later than now is clamped to now, so the display never goes negative; for
        // example, ts = now + 5000 reads as zero.
        baseTime = if (ts > now) now else ts
        updateText()
        // Any queued tick is removed before posting a new one, so repeated setTime calls do not
        // stack up extra ticks.
        ThreadUtils2.removeCallbacks(tickRunnable)
        ThreadUtils2.postDelayed(tickRunnable, 1000)
    }

    fun resetText() {
        text = ResourceUtils.formatString(R.string.room_exclusive_panel_time, 0, 0)
        ThreadUtils2.removeCallbacks(tickRunnable)
    }

    private fun updateText() {
        val elapse = SystemClock.elapsedRealtime() - baseTime
        // Milliseconds are truncated to whole seconds, then split into minutes and remaining
        // seconds: 125400 ms gives 125 s, shown as 2 and 5. Minutes are not capped.
        val seconds = elapse / 1000
        text = ResourceUtils.formatString(R.string.room_exclusive_panel_time, seconds / 60, seconds % 60)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        resetText()
    }

    private class TickRunnable(private val timeTextView: TimeTextView) : Runnable {

        override fun run() {
            timeTextView.updateText()
            ThreadUtils2.postDelayed(this, 1000)
        }

    }

}
