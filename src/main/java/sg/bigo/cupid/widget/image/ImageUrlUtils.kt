package sg.bigo.cupid.widget.image

import android.net.Uri
import android.text.TextUtils

/** The image server's address of a picture at a size. */
object ImageUrlUtils {
    /**
     * The address of [url]'s picture scaled to [width] pixels wide (the server's resize and
     * destination-width parameters); an empty address or a width under 1 stays as it is.
     */
    @JvmStatic
    fun resizeUrl(url: String?, width: Int): String? {
        if (TextUtils.isEmpty(url) || width <= 0) {
            return url
        }
        return Uri.parse(url).buildUpon()
            .appendQueryParameter("resize", "1")
            .appendQueryParameter("dw", width.toString())
            .build().toString()
    }
}
