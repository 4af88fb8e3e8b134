/*
 * Shows a tip bubble with an optional title, body and button text, and can hide itself after a
 * delay. The initial texts and auto-hide settings come from XML attributes. The layout is then
 * inflated and setText applies them, and later callers can replace the texts, gravities and button
 * callback. Whenever the view is attached or its visibility changes, scheduleAutoHide cancels any
 * pending hide. If auto-hide is on and the view is visible, it then posts hideRunnable to run
 * after autoHideDuration seconds, and detaching cancels it.
 */
package sg.bigo.cupid.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.common.ThreadUtils2

class PopupTipView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var titleText: String = ""

    private var contentText: String = ""

    private var btnText: String = ""

    /**
     * Counted in seconds: scheduleAutoHide multiplies it by 1000, so the default 3 gives a 3000 ms
     * delay.
     */
    private var autoHideDuration: Int = 3

    private var autoHide: Boolean = false


    init {
        AppMethodBeat.i(48232)
        // Attributes are read before inflation so that setText below can apply them, and recycle
        // in finally frees the TypedArray even if a read throws. A null context skips this block
        // and keeps the field defaults.
        context?.obtainStyledAttributes(attrs, R.styleable.WidgetPopupTipView, 0, 0)?.run {
            try {
                titleText = getString(R.styleable.WidgetPopupTipView_widget_popup_tip_title_text) ?: ""
                contentText = getString(R.styleable.WidgetPopupTipView_widget_popup_tip_content_text) ?: ""
                btnText = getString(R.styleable.WidgetPopupTipView_widget_popup_tip_btn_text) ?: ""
                autoHide = getBoolean(R.styleable.WidgetPopupTipView_widget_popup_tip_auto_hide, false)
                autoHideDuration = getInt(R.styleable.WidgetPopupTipView_widget_popup_tip_auto_hide_duration, 3)
            } finally {
                recycle()
            }
        }
        // Inflation must come before setText, which looks up tv_title, tv_content and tv_btn among
        // the inflated children.
        LayoutInflater.from(this.context).inflate(R.layout.widget_popup_tip_view, this)
        setText(titleText, contentText, btnText)
        AppMethodBeat.o(48232)
    }


    /**
     * An empty string hides its TextView with GONE, so the view takes no space. The button
     * listener is replaced on every call, so calling without a callback drops any earlier one.
     */
    fun setText(title: String = "", content: String = "", btnString: String = "", clickCallBack: (() -> Unit)? = null) {
        AppMethodBeat.i(48225)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_title).visibility = if (title.isNotEmpty()) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.tv_content).visibility = if (content.isNotEmpty()) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.tv_btn).text = btnString
        findViewById<TextView>(R.id.tv_btn).visibility = if (btnString.isNotEmpty()) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.tv_btn).setOnClickListener(ClickCallback(clickCallBack))
        AppMethodBeat.o(48225)
    }

    fun setTextGravity(titleGravity: Int = Gravity.START, contentGravity: Int = Gravity.START, btnGravity: Int = Gravity.CENTER) {
        AppMethodBeat.i(48227)
        findViewById<TextView>(R.id.tv_title).gravity = titleGravity
        findViewById<TextView>(R.id.tv_content).gravity = contentGravity
        findViewById<TextView>(R.id.tv_btn).gravity = btnGravity
        AppMethodBeat.o(48227)
    }


    /**
     * Only stores the flag; it takes effect at the next attach or visibility change, because those
     * are what call scheduleAutoHide.
     */
    fun setAutoHide(isAuto: Boolean) {
        autoHide = isAuto
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        AppMethodBeat.i(48228)
        super.onVisibilityChanged(changedView, visibility)
        scheduleAutoHide()
        AppMethodBeat.o(48228)
    }

    override fun onAttachedToWindow() {
        AppMethodBeat.i(48229)
        super.onAttachedToWindow()
        scheduleAutoHide()
        AppMethodBeat.o(48229)
    }

    private fun scheduleAutoHide() {
        AppMethodBeat.i(48230)
        // Removing first keeps at most one pending hide, so repeated visibility changes restart
        // the timer instead of stacking posts.
        ThreadUtils2.removeCallbacks(hideRunnable)
        if (autoHide && visibility == View.VISIBLE) {
            ThreadUtils2.postDelayed(hideRunnable, autoHideDuration * 1000L)
        }
        AppMethodBeat.o(48230)
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(48231)
        super.onDetachedFromWindow()
        // Keeps a pending hide from running after the view has left its window.
        ThreadUtils2.removeCallbacks(hideRunnable)
        AppMethodBeat.o(48231)
    }

    private val hideRunnable = object : Runnable {
        override fun run() {
            AppMethodBeat.i(48223)
            // 0 is View.VISIBLE. INVISIBLE keeps the view's space in the layout, unlike GONE.
            // Setting it triggers onVisibilityChanged, which cancels and posts nothing, since the
            // view is no longer visible.
            if (this@PopupTipView.visibility == 0) {
                this@PopupTipView.visibility = View.INVISIBLE
            }
            AppMethodBeat.o(48223)
        }
    }

    private class ClickCallback(private val clickCallBack: (() -> Unit)?) : View.OnClickListener {

        override fun onClick(view: View?) {
            AppMethodBeat.i(48224)
            clickCallBack?.invoke()
            AppMethodBeat.o(48224)
        }
    }

}
