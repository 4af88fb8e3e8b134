package sg.bigo.cupid.featureroom.cupidroom.applymic

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity
import sg.bigo.cupid.kotlinex.getActivity

/**
 * The room's apply-for-mic button: its text, whether it can be tapped, and a red point at its corner
 * (kept or hidden as the room tells it). A tap asks the room screen to apply for a seat.
 */
class ApplyMicView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val button = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(0xFFFFFFFF.toInt())
        setBackgroundColor(0xFFFF5A87.toInt())
    }

    private val redPoint = ImageView(context).apply { visibility = GONE }

    private var keepRedPoint = true

    init {
        addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        val size = ScreenUtils.dpToPx(8f)
        addView(redPoint, LayoutParams(size, size, Gravity.TOP or Gravity.END))
        button.setOnClickListener {
            if (!keepRedPoint) {
                setRedPointVisible(false)
            }
            (getActivity() as? CupidRoomActivity)?.applyMic()
        }
    }

    fun setBigButtonText(text: String) {
        button.text = text
    }

    fun setEnable(enable: Boolean) {
        button.isEnabled = enable
        button.alpha = if (enable) 1f else 0.5f
    }

    fun setRedPointDrawable(drawable: Drawable) {
        redPoint.setImageDrawable(drawable)
    }

    /** Whether the red point stays once shown; when not, it shows only until the button is tapped. */
    fun setKeepRedPoint(keep: Boolean) {
        keepRedPoint = keep
    }

    /** The apply entry of an empty seat: it applies while the user may, and tells when the user has applied. */
    fun setState(state: CupidMicState) {
        setBigButtonText(context.getString(if (state == CupidMicState.HAD_APPLY) R.string.cupid_mic_had_apply else R.string.cupid_mic_apply))
        setEnable(state == CupidMicState.CAN_APPLY)
    }

    fun setRedPointVisible(visible: Boolean) {
        redPoint.visibility = if (visible) VISIBLE else GONE
    }
}
