/*
 * Supplies the banner's image views and fills them. Each view is a CupidImageView with a
 * placeholder and 16 dp rounded corners. displayImage then sets its URL from the img field of a
 * CommonActivityConfigInfo item.
 */
package sg.bigo.cupid.featuremainpage.banner

import android.content.Context
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.servicemainpageapi.common.CommonActivityConfigInfo
import sg.bigo.cupid.widget.banner.loader.ImageLoaderInterface
import sg.bigo.cupid.widget.image.CupidImageView

/**
 * Banner 图片加载器，使用圆角 CupidImageView 展示活动图片
 */
class BannerImageLoader : ImageLoaderInterface<CupidImageView> {
    override fun createImageView(context: Context): CupidImageView {
        val imageView = CupidImageView(context)
        // 可以设置圆角 radius
        val params = RoundingParams.fromCornersRadius(ScreenUtils.dpToPx(16F).toFloat())
        imageView.hierarchy =
            GenericDraweeHierarchyBuilder(context.applicationContext.resources)
                .setPlaceholderImage(R.drawable.widget_default_contact_icon)
                .setRoundingParams(params).build()
        return imageView
    }

    override fun displayImage(context: Context, path: Any?, imageView: CupidImageView?) {
        // A null item, or one that is not a CommonActivityConfigInfo, falls back to an empty
        // string instead of failing the cast.
        val bannerItem = path as? CommonActivityConfigInfo
        imageView?.setImageURL(bannerItem?.img ?: "")
    }
}
