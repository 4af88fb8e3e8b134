/*
 * Lazily builds one Fresco ImagePipelineConfig and returns that same instance on every later call.
 * The first call wires an OkHttp network fetcher from the registry's shared HTTP client, a fixed
 * bitmap memory cache, and two size-capped disk caches under the external cache directory. It also
 * enables progressive JPEG and downsampling, and attaches the caller's trim registry and an
 * ImageRequestLogger. On every API level except 21 it swaps in JpegDecoder for JPEG. Context and
 * registry are only read on the call that builds the config.
 */
package sg.bigo.cupid.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;
import java.util.Set;

import sg.bigo.core.component2.ComponentRegistry;
import sg.bigo.framework.http.HttpClientProvider;

public class ImagePipelineConfigProvider {
    /**
     * Built on the first call and then reused, so a context or registry passed on any later call
     * has no effect.
     */
    @SuppressLint("StaticFieldLeak")
    private static ImagePipelineConfig config = null;
    private static final String TAG;

    static {
        AppMethodBeat.i(48504);
        TAG = ImagePipelineConfigProvider.class.getSimpleName();
        AppMethodBeat.o(48504);
    }

    public static ImagePipelineConfig getImagePipelineConfig(Context context, MemoryTrimmableRegistry registry) {
        AppMethodBeat.i(48503);
        // Only the first call reaches the builder; every later call skips straight to returning
        // the cached config.
        if (config == null) {
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                    .setNetworkFetcher(new OkHttpNetworkFetcher(ComponentRegistry.get(HttpClientProvider.class).getClient()));
            // If any step in this block throws, the steps after it are skipped and the builder
            // keeps Fresco's defaults for them, but the config is still built.
            try {
                // Arguments in order: max cache bytes, max entry count (unbounded from API 21,
                // else 300), eviction-queue bytes, eviction-queue entries, and max single-entry
                // size.
                MemoryCacheParams memoryCacheParams = new MemoryCacheParams(MemoryCacheSizes.largeCacheSize,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Integer.MAX_VALUE : 300, MemoryCacheSizes.smallCacheSize,
                        Integer.MAX_VALUE, Integer.MAX_VALUE);
                new StringBuilder("the max memory cache size of Fresco is ").append(memoryCacheParams.maxCacheSize).append(" bytes");
                builder.setBitmapMemoryCacheParamsSupplier(new ParamsSupplier(memoryCacheParams));
                // Main disk cache is capped at 30 × 1024 × 1024 = 31,457,280 bytes in
                // "fresco_cache".
                builder.setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(context.getExternalCacheDir())
                        .setBaseDirectoryName("fresco_cache")
                        .setMaxCacheSize(30L * 1024 * 1024)
                        .build());
                // Small-image disk cache is capped at 10 × 1024 × 1024 = 10,485,760 bytes in its
                // own "fresco_cache_small" directory.
                builder.setSmallImageDiskCacheConfig(DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(context.getExternalCacheDir())
                        .setBaseDirectoryName("fresco_cache_small")
                        .setMaxCacheSize(10L * 1024 * 1024)
                        .build());
                builder.setProgressiveJpegConfig(new SimpleProgressiveJpegConfig());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These settings sit outside the try, so they apply even when cache setup failed.
            builder.setDownsampleEnabled(true);
            builder.setMemoryTrimmableRegistry(registry);
            Set<RequestListener> requestListeners = new HashSet<>();
            requestListeners.add(new ImageRequestLogger());
            builder.setRequestListeners(requestListeners);
            // Exactly API 21 keeps Fresco's default JPEG decoder; every other level decodes JPEG
            // through JpegDecoder into RGB_565.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
                builder.setImageDecoderConfig(ImageDecoderConfig.newBuilder()
                        .overrideDecoder(DefaultImageFormats.JPEG, new JpegDecoder())
                        .build());
            }
            config = builder.build();
        }
        ImagePipelineConfig imagePipelineConfig = config;
        AppMethodBeat.o(48503);
        return imagePipelineConfig;
    }
}
