/*
 * Title bar view that inflates its own layout into itself and forwards back-icon clicks to an
 * optional callback. Its title comes from the setting_title XML attribute or from setTitle. The
 * two shorter constructors delegate to the three-argument one, so every creation path inflates the
 * layout and reads the attributes.
 */
package sg.bigo.cupid.featuresetting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout

import sg.bigo.cupid.featuresetting.R

class CommonTopBar : ConstraintLayout {
    var backCallback: OnBackCallback? = null
    private var mIvBack: ImageView? = null
    private var mTvTitle: TextView? = null

    interface OnBackCallback {
        fun onBackCallback()
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(context).inflate(R.layout.setting_view_common_top_bar, this)
        mIvBack = view.findViewById(R.id.iv_back)
        mTvTitle = view.findViewById(R.id.tv_title)
        // backCallback is read at click time, so a callback assigned after construction is still
        // used, and clicks do nothing while it is null.
        mIvBack?.setOnClickListener(View.OnClickListener {
            backCallback?.onBackCallback()
        })

        // The TypedArray is recycled after the title is read. Without the attribute, the title
        // view is left unchanged.
        context.obtainStyledAttributes(attrs, R.styleable.CommonTopBar)?.let {
            it.getString(R.styleable.CommonTopBar_setting_title)?.let {
                setTitle(it)
            }
            it.recycle()
        }
    }

    fun setTitle(titleStr: String) {
        mTvTitle?.setText(titleStr)
    }

    /**
     * This takes a string resource id. Use the String overload for literal text.
     */
    fun setTitle(@StringRes titleStrRes: Int) {
        mTvTitle?.setText(titleStrRes)
    }
}
