/*
 * Starts a Fresco pipeline fetch of the still-encoded image bytes at a URL, rotating automatically
 * at render time. The subscriber's callbacks are delivered on one shared background thread. The
 * returned DataSource lets the caller close or cancel the fetch.
 */
package sg.bigo.imageutil;

import android.net.Uri;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FrescoImageFetcher {
    /**
     * A single thread serves every fetch, so callbacks from all requests run one at a time in
     * submission order.
     */
    private static ExecutorService executor;

    static {
        AppMethodBeat.i(36024);
        executor = Executors.newSingleThreadExecutor();
        AppMethodBeat.o(36024);
    }

    public static DataSource<CloseableReference<PooledByteBuffer>> fetchEncodedImage(String url, DataSubscriber<CloseableReference<PooledByteBuffer>> dataSubscriber) {
        AppMethodBeat.i(36023);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setRotationOptions(RotationOptions.autoRotateAtRenderTime()).build();
        DataSource<CloseableReference<PooledByteBuffer>> dataSource = Fresco.getImagePipeline().fetchEncodedImage(request, null);
        dataSource.subscribe(dataSubscriber, executor);
        AppMethodBeat.o(36023);
        return dataSource;
    }
}
