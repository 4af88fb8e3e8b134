/*
 * Serves the ad SDK's image requests through Fresco: a URL is fetched as a decoded image, and the
 * bitmap or a failure is reported to the SDK's listener on the UI thread.
 */
package sg.bigo.cupid.servicelikeelite.ad

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.proxy.ad.adsdk.delgate.ImageLoadDelegator
import com.proxy.ad.adsdk.delgate.ImageLoderListener

/**
 * The ad SDK's image loader: the ad's images come through the app's Fresco pipeline.
 */
class ImageLoader(private val context: Context) : ImageLoadDelegator {
    /**
     * With a null listener a non-empty URL is still fetched, but no one hears the outcome.
     */
    override fun loadImage(url: String?, listener: ImageLoderListener?) {
        // A null or empty URL fails at once with code -1 and starts no fetch.
        if (url.isNullOrEmpty()) {
            listener?.onImageLoadFailed(-1)
            return
        }
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(url)), context)
        // UiThreadImmediateExecutorService runs the callbacks on the main thread, at once if the
        // result is already delivered there.
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                // the pipeline's bitmap is recycled after this call, so the SDK gets its own copy
                if (bitmap != null) listener?.onImageLoadSuccess(bitmap.copy(bitmap.config, false)) else listener?.onImageLoadFailed(-1)
            }

            // Every failure path, a null or empty URL, a null bitmap or a failed fetch, reports
            // the same -1, so the listener cannot tell them apart.
            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                listener?.onImageLoadFailed(-1)
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }
}
