/*
 * Tries to decode a WebP cover (first frame) from a partly downloaded EncodedImage and hands the
 * bitmap to the consumer before the full image arrives. parseMoreData copies the first coverLength
 * bytes and submits a DecodeRunnable to the decode executor. An AtomicInteger moves from idle to
 * submit to parse, so only one attempt can be pending at a time. On success the runnable writes
 * the partial data to the main disk cache under a key marked fresco_partial, emits the bitmap with
 * status flag 32 and passes it to the cover cache strategy. On failure it grows coverLength
 * through WebPCoverOptions and returns to idle, so a later call can retry.
 */
package com.facebook.imagepipeline.decoder;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.ByteStreams;
import com.facebook.common.internal.Closeables;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.cache.BufferedDiskCache;
import com.facebook.imagepipeline.common.WebPCoverOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.platform.WebPCoverDecoder;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class WebPCoverParser {

    /**
     * States for mStat: idle allows a new attempt, submit means a decode is queued, and parse
     * means the runnable has begun. Only a failed decode resets parse to idle, so a successful
     * cover is produced at most once per parser.
     */
    private static int STATE_IDLE = 0;
    private static int STATE_SUBMIT = 1;
    private static int STATE_PARSE = 2;

    private static final String TAG = "WebPCoverParser";
    private final Executor mDecodeExecutor;
    private final Consumer<CloseableReference<CloseableImage>> mConsumer;
    private final String mId;
    private final String mUrl;
    private final ImageRequest mRequest;
    private final Object mCallContext;
    private WebPCoverCacheStrategy mCacheStrategy;

    private final WebPCoverOptions mCoverOptions;
    private final AtomicInteger mStat = new AtomicInteger(STATE_IDLE);

    public WebPCoverParser(Executor mDecodeExecutor, Consumer<CloseableReference<CloseableImage>> consumer, ImageRequest request, Object mCallContext, String mId) {
        mCoverOptions = request.getWebPCoverOptions();
        this.mDecodeExecutor = mDecodeExecutor;
        Uri uri = request.getSourceUri();
        mUrl = uri == null ? null : uri.toString();
        mConsumer = consumer;
        mRequest = request;
        this.mCallContext = mCallContext;
        this.mId = mId;
    }

    /**
     * Always returns false; its only effect is scheduling a decode. It does nothing unless options
     * exist, growth is enabled and coverLength is positive, so options built with
     * WebPCoverOptions(false) never lead to a decode.
     */
    public boolean parseMoreData(EncodedImage image) {

        if (mCoverOptions != null
                && mCoverOptions.enableIncrease
                && mCoverOptions.coverLength > 0) {
            if (mStat.compareAndSet(STATE_IDLE, STATE_SUBMIT)) {

                // Not enough bytes have arrived yet, e.g. 6000 against the default 10240, so the
                // state goes back to idle and a later call with more data can try again.
                if (image.getSize() < mCoverOptions.coverLength) {
                    mStat.set(STATE_IDLE); //下次再发起请求
                    return false;
                }

                // Returns null on a short or failed read; resetting to idle below keeps the parser
                // usable for the next chunk.
                final byte[] data = fetchDataFromImage(image, mCoverOptions.coverLength);
                if (data == null || data.length == 0) {
                    mStat.set(STATE_IDLE); //下次再发起请求
                    return false;
                }

                // The runnable owns this clone and closes it in its finally block, which keeps the
                // data available for the partial disk-cache write.
                final EncodedImage localImage = image.cloneOrNull();
                mDecodeExecutor.execute(new DecodeRunnable(localImage, data));
            }
        }


        return false;
    }

    /**
     * 解码封面图所使用的线程<br>
     * 之所以附带一个可能为{@link com.facebook.common.references.CloseableReference}的{@link EncodedImage}，<br>
     * 只是出于延长其生命周期的目的
     *
     */
    class DecodeRunnable implements Runnable {

        /**
         * 封面图片原始数据所属
         */
        public final EncodedImage image;
        /**
         * 封面图片原始数据
         */
        public final byte[] data;


        DecodeRunnable(EncodedImage image, byte[] data) {
            this.image = image;
            this.data = data;
        }

        private Bitmap doDecode(byte[] data) {
            final WebPCoverDecoder decoder = ImagePipelineFactory.getInstance().getWebPCoverDecoder();
            if (decoder != null && data != null) {
                return decoder.doDecode(data);
            } else {
                return null;
            }

        }

        @Override
        public void run() {
            try {
                // The runnable goes on only if the state is still submit; it then stays at parse
                // unless the decode fails.
                if (mStat.compareAndSet(STATE_SUBMIT, STATE_PARSE)) {
                    // The cover cache strategy is fetched lazily on the decode thread and may stay
                    // null.
                    if (mCacheStrategy == null) {
                        mCacheStrategy = ImagePipelineFactory.getInstance().getWebPCoverCacheStrategy();
                    }
                    Bitmap bitmap = doDecode(data);
                    if (bitmap != null) {
                        // The cover is wrapped with quality 50, marked neither good enough nor
                        // full quality, with rotation 0.
                        CloseableStaticBitmap body = new CloseableStaticBitmap(
                                bitmap,
                                SimpleBitmapReleaser.getInstance(),
                                ImmutableQualityInfo.of(50, false, false),
                                0
                        );
                        //缓存已获取的部分数据
                        doCachePartialDiskImage(image, mRequest);
                        // 32 标记该结果为WebP封面
                        mConsumer.onNewResult(CloseableReference.of(body), 32);
                        // Without a strategy the cover is still delivered; it is just not kept by
                        // the strategy.
                        if (mCacheStrategy != null) {
                            mCacheStrategy.cacheCover(mUrl, body);
                        }
                    } else {
                        //解码失败，尝试调整采样数量
                        increaseOptionsIfNeed(data);
                        // Back to idle only after coverLength has grown, so the next parseMoreData
                        // waits for more bytes.
                        mStat.set(STATE_IDLE); //下次再发起请求
                    }
                }
            } finally {
                // Runs on every path, including a skipped attempt or a thrown decode error, so the
                // clone is always released.
                image.close();
            }

        }


        /**
         * 解码失败时调用，根据解析出的封面数据量调整{@link com.facebook.imagepipeline.common.WebPCoverOptions#coverLength}
         */
        private void increaseOptionsIfNeed(byte[] data) {
            if (mCoverOptions != null && mCoverOptions.enableIncrease) {
                final WebPCoverDecoder decoder = ImagePipelineFactory.getInstance().getWebPCoverDecoder();
                if (decoder != null && data != null) {
                    // The decoder reports the first frame's byte length from the data. A value of
                    // -1, or any value not above coverLength, makes increase double the length
                    // instead.
                    int webPCoverSize = decoder.decodeWebPCoverSize(data);
                    //不管返回什么结果（比如返回-1），都调用增大
                    mCoverOptions.increase(webPCoverSize);
                }
            }
        }
    }

    /**
     * Returns exactly coverLength bytes from the start of the image. It returns null when
     * coverLength is not positive, when the stream ends sooner or when reading fails, and any
     * stream it opens is closed.
     */
    private byte[] fetchDataFromImage(EncodedImage image, int coverLength) {
        if (coverLength <= 0) {
            return null;
        }
        byte[] ret = new byte[coverLength];
        InputStream is = null;
        try {
            is = image.getInputStream();
            // ByteStreams.read returns fewer bytes than asked when the stream ends early, which
            // marks the data as incomplete.
            boolean isComplete = ByteStreams.read(is, ret, 0, ret.length) == ret.length;
            if (!isComplete) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            Closeables.closeQuietly(is);
        }
        return ret;
    }


    /**
     * 将已获取的部分数据写入磁盘缓存
     */
    private void doCachePartialDiskImage(EncodedImage encodedImage, ImageRequest imageRequest) {
        Uri uri = imageRequest.getSourceUri();
        if (uri == null) {
            return;
        }
        BufferedDiskCache mainBufferedDiskCache = ImagePipelineFactory.getInstance().getMainBufferedDiskCache();
        // Adding fresco_partial=true to the source URI gives a cache key that differs from the
        // full image's key, so the partial bytes are stored apart from the complete file.
        final Uri uriForPartialCacheKey = createUriForPartialCacheKey(imageRequest);
        CacheKey cacheKey = ImagePipelineFactory.getInstance().getCacheKeyFactory().getEncodedCacheKey(imageRequest, uriForPartialCacheKey, mCallContext);
        mainBufferedDiskCache.put(cacheKey, encodedImage);
    }

    private Uri createUriForPartialCacheKey(ImageRequest imageRequest) {
        return imageRequest.getSourceUri().buildUpon()
                .appendQueryParameter("fresco_partial", "true")
                .build();
    }
}
