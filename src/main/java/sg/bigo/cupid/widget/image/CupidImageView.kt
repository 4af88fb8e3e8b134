package sg.bigo.cupid.widget.image

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The app's image view on Fresco: it loads the image at a URL (or a res:// Uri) through the image
 * pipeline that the app sets up, with the rounding and border that its layout gives.
 */
open class CupidImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SimpleDraweeView(context, attrs, defStyle) {

    /** An empty or null URL clears the image. */
    fun setImageURL(url: String?) {
        setImageURI(if (url.isNullOrEmpty()) null else Uri.parse(url))
    }

    fun setImageURL(uri: Uri?) {
        setImageURI(uri)
    }

    /** The image shown until (or instead of) the URL's image. */
    fun setDefaultImageResId(resId: Int) {
        hierarchy.setPlaceholderImage(resId)
    }

    /** Colours the border of a rounded image; an image without rounding keeps none. */
    fun setRoundBorderColor(color: Int) {
        val rounding = hierarchy.roundingParams ?: return
        rounding.setBorderColor(color)
        hierarchy.roundingParams = rounding
    }

    /** Rounds the image's corners by the radius (in pixels). */
    fun setRoundRadius(radius: Int) {
        val rounding = hierarchy.roundingParams ?: RoundingParams()
        rounding.setCornersRadius(radius.toFloat())
        hierarchy.roundingParams = rounding
    }

    /** Draws the image as a circle, or with the corners its rounding had. */
    fun setIsAsCircle(asCircle: Boolean) {
        val rounding = hierarchy.roundingParams ?: if (asCircle) RoundingParams() else return
        rounding.roundAsCircle = asCircle
        hierarchy.roundingParams = rounding
    }
}
