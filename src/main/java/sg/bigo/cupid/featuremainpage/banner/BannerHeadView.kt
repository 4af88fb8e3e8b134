package sg.bigo.cupid.featuremainpage.banner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.widget.banner.Banner

class BannerHeadView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var mBanner : Banner

    init {
        // Inflating with this view as root attaches the layout's children directly here.
        LayoutInflater.from(getContext())
            .inflate(R.layout.mainpage_item_banner_head_layout, this)
        mBanner = findViewById(R.id.banner)
        // 布局完成后按宽度比例设置 banner 高度
        mBanner.post {
            // A 1000 px wide banner becomes 260 px tall, and toInt drops any fraction.
            mBanner.layoutParams.height = (mBanner.width * 0.26).toInt()
        }
    }

    companion object

}
