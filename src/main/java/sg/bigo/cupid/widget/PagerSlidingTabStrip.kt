/*
 * Shows a ViewPager's page titles as TextView tabs in a horizontal LinearLayout inside a scroll
 * view, and draws the indicator bar itself in onDraw. setViewPager registers one listener on the
 * pager. That listener records position and offset for drawing, moves the bar on selection, and
 * forwards every event to the listener given to setOnPageChangeListener. Style setters store a
 * value and reapply it to existing tabs through updateTabStyles, while bar setters only redraw.
 * shouldExpand is read only while tabs are built, so it must be set before setViewPager.
 */
package sg.bigo.cupid.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

/**
 * The titles of a ViewPager's pages in a row of tabs, a bar under the one shown: a tap on a tab
 * shows its page, a swipe moves the bar. The page listener set here hears the pager's changes.
 */
class PagerSlidingTabStrip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : HorizontalScrollView(context, attrs, defStyle) {

    /** The tabs share the strip's width evenly. */
    var shouldExpand = false

    /**
     * Tabs are added in page order, so a child's index equals its page's index; onDraw and
     * updateTabTextColor rely on this.
     */
    private val tabsContainer = LinearLayout(context)
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var pager: ViewPager? = null
    private var delegatePageListener: ViewPager.OnPageChangeListener? = null
    private var pageListener: ViewPager.OnPageChangeListener? = null
    /**
     * The page at the left of the current scroll; currentOffset is the 0..1 fraction moved toward
     * the next page.
     */
    private var currentPosition = 0
    private var currentOffset = 0f
    private var indicatorWidth = 0
    /**
     * Default bar height and tab padding are used as raw pixels, the text size as sp.
     */
    private var indicatorHeight = 8
    private var tabPadding = 24
    private var textSize = 14
    private var textColor = 0xFF666666.toInt()
    private var allCaps = false

    init {
        // Stretches the tab container to the strip's width, so the weights used for shouldExpand
        // have room to share.
        isFillViewport = true
        // A ViewGroup skips its own onDraw by default, and the bar is drawn only there.
        setWillNotDraw(false)
        tabsContainer.orientation = LinearLayout.HORIZONTAL
        addView(tabsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicatorPaint.color = 0xFFFF4F7A.toInt()
    }

    fun setIndicatorColorResource(resId: Int) {
        indicatorPaint.color = ContextCompat.getColor(context, resId)
        invalidate()
    }

    fun setAllCaps(allCaps: Boolean) {
        this.allCaps = allCaps
        updateTabStyles()
    }

    fun setTabPaddingLeftRight(paddingPx: Int) {
        tabPadding = paddingPx
        updateTabStyles()
    }

    /** In sp. */
    fun setTextSize(textSizeSp: Int) {
        textSize = textSizeSp
        updateTabStyles()
    }

    fun setTextColorResource(resId: Int) {
        textColor = ContextCompat.getColor(context, resId)
        updateTabStyles()
    }

    /** The bar's width in pixels; 0 spans the tab. */
    fun setIndicatorWidth(widthPx: Int) {
        indicatorWidth = widthPx
        invalidate()
    }

    fun setIndicatorHeight(heightPx: Int) {
        indicatorHeight = heightPx
        invalidate()
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        // The delegate is read at each pager event, so it may be set before or after setViewPager.
        delegatePageListener = listener
    }

    /** Makes a tab for each page of the pager's adapter, and follows the pager. */
    fun setViewPager(pager: ViewPager?) {
        // A null pager is ignored, and the previous pager and tabs stay.
        pager ?: return
        // Detaches from the previous pager, so its scrolling no longer moves this bar.
        pageListener?.let { this.pager?.removeOnPageChangeListener(it) }
        this.pager = pager
        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                currentPosition = position
                currentOffset = positionOffset
                invalidate()
                delegatePageListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                setSelectedTabIndex(position)
                delegatePageListener?.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                delegatePageListener?.onPageScrollStateChanged(state)
            }
        }
        pageListener = listener
        pager.addOnPageChangeListener(listener)
        tabsContainer.removeAllViews()
        // Without an adapter the listener stays registered but no tabs are made, and the method
        // returns before the bar position or styles are set.
        val adapter = pager.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            // The tap changes only the pager; the bar then follows through the listener's
            // onPageScrolled and onPageSelected.
            tab.setOnClickListener { pager.currentItem = i }
            val params = if (shouldExpand) {
                // Width 0 with weight 1 on every tab splits the strip's width evenly.
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            } else {
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            }
            tabsContainer.addView(tab, params)
        }
        // Puts the bar under the pager's current page at once, without waiting for a scroll event.
        currentPosition = pager.currentItem
        updateTabStyles()
    }

    /** Puts the bar under the tab at index. */
    fun setSelectedTabIndex(index: Int) {
        currentPosition = index
        // Resets the offset so the bar snaps fully under the tab.
        currentOffset = 0f
        invalidate()
    }

    /** Colours the tab at index with the colour resource, the other tabs with the text colour. */
    fun updateTabTextColor(colorResId: Int, index: Int) {
        for (i in 0 until tabsContainer.childCount) {
            // Every child is a TextView made in setViewPager.
            val tab = tabsContainer.getChildAt(i) as TextView
            // updateTabStyles resets every tab to textColor, so any later style setter undoes this
            // highlight.
            tab.setTextColor(if (i == index) ContextCompat.getColor(context, colorResId) else textColor)
        }
    }

    private fun updateTabStyles() {
        for (i in 0 until tabsContainer.childCount) {
            val tab = tabsContainer.getChildAt(i) as TextView
            tab.setPadding(tabPadding, 0, tabPadding, 0)
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            tab.setTextColor(textColor)
            tab.isAllCaps = allCaps
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // No tab at the position, for example with no pages, draws no bar.
        val tab = tabsContainer.getChildAt(currentPosition) ?: return
        var left = tab.left.toFloat()
        var right = tab.right.toFloat()
        val next = tabsContainer.getChildAt(currentPosition + 1)
        if (currentOffset > 0f && next != null) {
            // Slides the bar toward the next tab by the swipe fraction: a tab at 0..100 with the
            // next at 100..250 and offset 0.4 gives 40..160.
            left += (next.left - tab.left) * currentOffset
            right += (next.right - tab.right) * currentOffset
        }
        // A fixed width is centred on the span found above: a span of 80..120 around centre 100
        // with indicatorWidth 20 becomes 90..110.
        if (indicatorWidth > 0) {
            val center = (left + right) / 2
            left = center - indicatorWidth / 2f
            right = center + indicatorWidth / 2f
        }
        // The bar sits along the strip's bottom edge, indicatorHeight pixels tall, in the tab
        // container's coordinates.
        canvas.drawRect(left, (height - indicatorHeight).toFloat(), right, height.toFloat(), indicatorPaint)
    }
}
