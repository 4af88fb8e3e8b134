/*
 * Looks up and loads decoded bitmaps through Fresco's image pipeline. isBitmapCached checks only
 * the bitmap memory cache, matching entries by URI string. loadBitmap serves a memory hit at once
 * through a SettableDataSource. On a miss it starts a pipeline fetch whose callbacks run on one
 * shared background thread. Either way the data source ends up on a new CloseableReferenceHolder,
 * which the subscriber is pointed at before any result arrives.
 */
package sg.bigo.cupid.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.SettableDataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sg.bigo.cupid.util.image.CloseableReferenceHolder;
import sg.bigo.cupid.util.image.ReferenceImageSubscriber;

public final class FrescoBitmapLoader {
    private static ExecutorService executor;

    static {
        AppMethodBeat.i(48501);
        // A single thread delivers all fetch callbacks in order and off the caller's thread.
        executor = Executors.newSingleThreadExecutor();
        AppMethodBeat.o(48501);
    }

    /**
     * An empty or null uri returns false without touching the pipeline. Otherwise the result is
     * true only if a memory-cache key's URI string equals uri; disk cache is not checked.
     */
    public static boolean isBitmapCached(String uri) {
        AppMethodBeat.i(48499);
        if (TextUtils.isEmpty(uri)) {
            AppMethodBeat.o(48499);
            return false;
        } else {
            final UriCacheKeyPredicate predicate = new UriCacheKeyPredicate(uri);
            boolean result = Fresco.getImagePipeline().getBitmapMemoryCache().contains(predicate);
            AppMethodBeat.o(48499);
            return result;
        }
    }

    public static CloseableReferenceHolder loadBitmap(String uri, ReferenceImageSubscriber subscriber) {
        AppMethodBeat.i(48500);
        final Uri imageUri = Uri.parse(uri);
        final CloseableReferenceHolder holder = new CloseableReferenceHolder();
        DataSource<CloseableReference<CloseableImage>> dataSource = null;
        // The subscriber is pointed at the new holder before delivery because the cache-hit branch
        // below calls onNewResult synchronously.
        subscriber.previousHolder = null;
        subscriber.currentHolder = holder;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setRotationOptions(RotationOptions.autoRotateAtRenderTime())
                .build();

        final ImagePipeline pipeline = Fresco.getImagePipeline();
        // The key comes from the same request, rotation options included, so it matches what a
        // fetch of this request would cache under.
        CacheKey key = Fresco.getImagePipeline()
                .getCacheKeyFactory()
                .getBitmapCacheKey(request, null);
        final CloseableReference<CloseableImage> imageReference = pipeline.getBitmapMemoryCache().get(key);
        // isValid is false both for a null reference (cache miss) and for a closed one, so either
        // case falls through to a fetch.
        if (CloseableReference.isValid(imageReference)) {
            // serve the cached bitmap directly without a pipeline fetch
            final SettableDataSource<CloseableImage> inMemoryDataSource = SettableDataSource.create();
            inMemoryDataSource.set(imageReference);
            dataSource = inMemoryDataSource;
            // On a hit the callback runs on the caller's thread, before holder.dataSource is
            // assigned below.
            subscriber.onNewResult(inMemoryDataSource);
        } else {
            dataSource = pipeline.fetchDecodedImage(request, null);
            dataSource.subscribe(subscriber, executor);
        }
        // Releases this method's own reference from the cache get, on both branches.
        CloseableReference.closeSafely(imageReference);
        holder.dataSource = dataSource;

        AppMethodBeat.o(48500);
        return holder;
    }
}
