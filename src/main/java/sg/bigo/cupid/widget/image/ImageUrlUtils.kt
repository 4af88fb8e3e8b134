package sg.bigo.cupid.widget.image

/**
 * The image address to fetch for a picture shown at a given width: the address is fetched as it
 * is.
 */
object ImageUrlUtils {

    const val IMAGE_WIDTH_160 = 160

    @JvmStatic
    fun getSuitableUrl(url: String?, width: Int): String = url ?: ""

    /** The video list's name for the same address: [url] as it is. */
    @JvmStatic
    fun resizeUrl(url: String?, width: Int): String? = url
}
