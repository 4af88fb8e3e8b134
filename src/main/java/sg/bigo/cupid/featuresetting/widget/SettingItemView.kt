/*
 * Settings row view that inflates its layout into itself and keeps the title, hint and red-point
 * views found there. Title and hint come from the setting_title and setting_hint XML attributes,
 * or later from the setters. Each setter writes straight to its TextView, and if the layout has no
 * view with that id, the setter silently does nothing.
 */
package sg.bigo.cupid.featuresetting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import sg.bigo.cupid.featuresetting.R

class SettingItemView : ConstraintLayout {
    private var mTvTitle: TextView? = null
    private var mTvHint: TextView? = null
    private var mVRedPoint: View? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(context).inflate(R.layout.setting_view_setting_item, this)
        mTvTitle = view.findViewById(R.id.tv_title)
        mTvHint = view.findViewById(R.id.tv_hint)
        mVRedPoint = view.findViewById(R.id.vRedPoint)

        // Each attribute is applied only when present, so an item declared without setting_hint
        // leaves the hint view as inflated. The array is recycled after both reads.
        context.obtainStyledAttributes(attrs, R.styleable.SettingItemView)?.let {
            it.getString(R.styleable.SettingItemView_setting_title)?.let {
                setTitle(it)
            }
            it.getString(R.styleable.SettingItemView_setting_hint)?.let {
                setHint(it)
            }
            it.recycle()
        }
    }

    fun setTitle(titleStr: String) {
        mTvTitle?.setText(titleStr)
    }

    fun setTitle(@StringRes titleStrRes: Int) {
        mTvTitle?.setText(titleStrRes)
    }

    fun setHint(hintStr: String) {
        mTvHint?.setText(hintStr)
    }

    /**
     * This overload treats the Int as a string resource id, not as a number to display.
     */
    fun setHint(@StringRes hintStrRes: Int) {
        mTvHint?.setText(hintStrRes)
    }

    /**
     * Expects a color resource id, which is resolved to an actual color through ContextCompat
     * using this view's context before it is applied to the hint.
     */
    fun setHintColor(@ColorRes hintColorRes: Int) {
        mTvHint?.setTextColor(ContextCompat.getColor(context, hintColorRes))
    }
}
