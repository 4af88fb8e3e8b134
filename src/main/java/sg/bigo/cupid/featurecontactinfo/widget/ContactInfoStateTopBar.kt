package sg.bigo.cupid.featurecontactinfo.widget

import android.widget.RelativeLayout

/**
 * The profile's two top bars over one background: the transparent one over the header, the white one
 * once the header scrolls away (the page cross-fades them between [startOffset] and [endOffset]).
 * Each style tells the status bar's text colour; their buttons go to [clickCallback].
 */
class ContactInfoStateTopBar(
    val topBarBg: RelativeLayout,
    val transparentBar: ContactInfoTopBar,
    val whiteBar: ContactInfoTopBar
) : ContactInfoTopBar.OnClickCallback {

    interface OnClickTopBarCallback {
        fun clickBack()
        fun clickMenu()
        fun clickEdit()
        fun updateStatusBar(isDarkText: Boolean)
    }

    class Style(val isDarkText: Boolean)

    val transparentStyle = Style(false)
    val whiteStyle = Style(true)
    private var style: Style? = null

    var clickCallback: OnClickTopBarCallback? = null

    val startOffset: Int
        get() = (topBarBg.resources.displayMetrics.density * 40).toInt()
    val endOffset: Int
        get() = (topBarBg.resources.displayMetrics.density * 120).toInt()
    val alphaRange: Int
        get() = endOffset - startOffset

    init {
        transparentBar.setOnClickCallback(this)
        whiteBar.setOnClickCallback(this)
    }

    fun applyStyle(newStyle: Style) {
        if (newStyle != style) {
            style = newStyle
            clickCallback?.updateStatusBar(newStyle.isDarkText)
        }
    }

    override fun clickBack() {
        clickCallback?.clickBack()
    }

    override fun clickRight1() {
        clickCallback?.clickMenu()
    }

    override fun clickRight2() {
        clickCallback?.clickEdit()
    }
}
