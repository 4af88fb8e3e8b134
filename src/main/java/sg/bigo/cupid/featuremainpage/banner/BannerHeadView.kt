/*
 * Inflates a banner header layout into this ConstraintLayout, sizes the banner's height from its
 * measured width, and fills the banner with activity configs. setData hands the banner an image
 * loader, the items and two listeners, then starts it. The height change is posted from init, so
 * it runs independently of setData.
 */
package sg.bigo.cupid.featuremainpage.banner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import sg.bigo.cupid.featuremainpage.R
import androidx.viewpager.widget.ViewPager
import sg.bigo.cupid.servicemainpageapi.common.CommonActivityConfigInfo
import sg.bigo.cupid.widget.banner.Banner
import sg.bigo.cupid.widget.banner.listener.PageListener

class BannerHeadView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var mBanner : Banner

    init {
        LayoutInflater.from(getContext())
            .inflate(R.layout.mainpage_item_banner_head_layout, this)
        mBanner = findViewById(R.id.banner)
        // 布局完成后按宽度比例设置 banner 高度
        mBanner.post {
            // Posted so the banner has been measured first: a width of 1000 px gives a height of
            // 260 px.
            mBanner.layoutParams.height = (mBanner.width * 0.26).toInt()
        }
    }

    /** Shows the activities' images; a tap tells the page listener, a page change the change listener. */
    fun setData(list: List<CommonActivityConfigInfo>, pageListener: PageListener, changeListener: ViewPager.OnPageChangeListener) {
        // Each call creates a new BannerImageLoader, and start() is called only after the images
        // and listeners are set.
        mBanner.setImageLoader(BannerImageLoader())
            .setImages(list)
            .setOnPageListener(pageListener)
            .setOnPageChangeListener(changeListener)
            .start()
    }

    companion object

}
