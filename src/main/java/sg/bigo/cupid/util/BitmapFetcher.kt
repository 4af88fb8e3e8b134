/*
 * Loads an image from a URL through the Fresco image pipeline and delivers it as a Bitmap, either
 * from a suspending function or through a callback. Both forms build the same request, resized to
 * a square of the given dp size in pixels. They read the image from the bitmap memory cache when
 * it is already there and otherwise fetch and decode it. Results and failures arrive on the UI
 * thread, and a failure is reported as null. The suspend form also closes its data source when the
 * coroutine is cancelled.
 */
package sg.bigo.cupid.util

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.common.ScreenUtils
import sg.bigo.log.Log
import kotlin.coroutines.resume

object BitmapFetcher {
    /**
     * Suspends until the pipeline reports a bitmap or a failure; a failure and a null bitmap both
     * come back as null, so callers cannot tell them apart.
     */
    suspend fun getBitmap(size: Float, url: String): Bitmap? =
        suspendCancellableCoroutine { continuation ->
            AppMethodBeat.i(49512);
            // size is in dp and is converted with ScreenUtils.dpToPx before being used as both the
            // width and the height of the resize target.
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(ResizeOptions.forSquareSize(ScreenUtils.dpToPx(size)))
                .build()

            val imagePipeline = ImagePipelineFactory.getInstance().imagePipeline
            // fetchImageFromBitmapCache only reads memory, while fetchDecodedImage may go to disk
            // or network and decode, so the cache check picks the cheaper path when it can.
            val dataSource = if (imagePipeline.isInBitmapMemoryCache(request)) {
                imagePipeline.fetchImageFromBitmapCache(request, null)
            } else {
                imagePipeline.fetchDecodedImage(request, null)
            }

            // UiThreadImmediateExecutorService runs the callbacks at once when already on the main
            // thread and posts them there otherwise, so the coroutine resumes from the main
            // thread.
            dataSource.subscribe(object : BaseBitmapDataSubscriber() {
                override fun onNewResultImpl(bitmap: Bitmap?) {
                    AppMethodBeat.i(49508);
                    "onNewResultImpl bitmap: $bitmap"
                    continuation.resume(bitmap)
                    AppMethodBeat.o(49508)
                }

                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                    AppMethodBeat.i(49509);
                    continuation.resume(null)
                    AppMethodBeat.o(49509)
                }
            }, UiThreadImmediateExecutorService.getInstance())

            // Closing the data source on cancellation lets the pipeline drop the request for a
            // caller that no longer waits.
            continuation.invokeOnCancellation {
                AppMethodBeat.i(49507);
                Log.i("BitmapFetcher", "getBitmap cancel url: $url")
                dataSource.close()
                AppMethodBeat.o(49507)
            }
            AppMethodBeat.o(49512);
        }

    /**
     * Uses the same lookup as the suspend form, but invokes the callback on the UI thread with the
     * bitmap, or with null on failure; a caller has no handle to cancel the request.
     */
    fun getBitmap(size: Float, url: String, callback: (Bitmap?) -> Unit) {
        AppMethodBeat.i(49513);
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setResizeOptions(ResizeOptions.forSquareSize(ScreenUtils.dpToPx(size)))
            .build()

        val imagePipeline = ImagePipelineFactory.getInstance().imagePipeline
        val dataSource = if (imagePipeline.isInBitmapMemoryCache(request)) {
            imagePipeline.fetchImageFromBitmapCache(request, null)
        } else {
            imagePipeline.fetchDecodedImage(request, null)
        }

        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                AppMethodBeat.i(49510);
                "getBitmap callback onNewResultImpl bitmap: $bitmap"
                callback(bitmap)
                AppMethodBeat.o(49510)
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                AppMethodBeat.i(49511);
                callback(null)
                AppMethodBeat.o(49511)
            }
        }, UiThreadImmediateExecutorService.getInstance())
        AppMethodBeat.o(49513);
    }
}
