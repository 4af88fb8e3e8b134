/*
 * Wraps an input producer so that, when a result arrives carrying status bit 32 (a WebP cover),
 * the consumer still gets the cover. The current request context is then cancelled and a second
 * fetch starts on the executor with partial-disk-quiet set. The wrapping consumer passes on
 * results, failures and progress unchanged, and hides from the downstream consumer the
 * cancellation it caused itself. Each restarted fetch is wrapped again in a new consumer, so a
 * later cover can trigger the same restart.
 */
package com.facebook.imagepipeline.producers;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.Executor;

public class WebpIncreaseProducer implements Producer<CloseableReference<CloseableImage>> {

    public static final String PRODUCER_NAME = ProducerNameMap.NAME_WEBP_INCREASE;
    private final Producer<CloseableReference<CloseableImage>> mInputProducer;
    private final Executor mExecutor;

    public WebpIncreaseProducer(Executor executor, Producer<CloseableReference<CloseableImage>> inputProducer) {
        mExecutor = Preconditions.checkNotNull(executor);
        mInputProducer = Preconditions.checkNotNull(inputProducer);
    }

    @Override
    public void produceResults(Consumer<CloseableReference<CloseableImage>> consumer, ProducerContext context) {
        mInputProducer.produceResults(new WebpIncreaseConsumer(consumer, context), context);
    }

    class WebpIncreaseConsumer implements Consumer<CloseableReference<CloseableImage>> {

        private final Consumer<CloseableReference<CloseableImage>> mConsumer;
        private final ProducerContext mContext;
        /**
         * Set on every result; when it is true, the onCancellation that follows the self-made
         * cancel is swallowed.
         */
        private volatile boolean mIsWebPCoverCancel = false;

        WebpIncreaseConsumer(Consumer<CloseableReference<CloseableImage>> consumer, ProducerContext context) {
            mConsumer = consumer;
            mContext = context;
        }

        @Override
        public void onNewResult(CloseableReference<CloseableImage> newResult, int status) {
            // The result is passed on before any cancel, so the cover reaches the consumer first.
            mConsumer.onNewResult(newResult, status);
            // 32 标记该结果为WebP封面
            mIsWebPCoverCancel = BaseConsumer.statusHasFlag(status, 32);
            // Only a BaseProducerContext can be cancelled here; with any other context the cover
            // is passed on but no new fetch starts.
            if (mIsWebPCoverCancel && mContext instanceof BaseProducerContext) {
                ((BaseProducerContext) mContext).cancel();
                startMoreFetch(mConsumer, mContext);
            }
        }

        @Override
        public void onFailure(Throwable t) {
            mConsumer.onFailure(t);
        }

        @Override
        public void onCancellation() {
            if (!mIsWebPCoverCancel) {
                mConsumer.onCancellation();
            }
        }

        @Override
        public void onProgressUpdate(float progress) {
            mConsumer.onProgressUpdate(progress);
        }
    }

    private void startMoreFetch(Consumer<CloseableReference<CloseableImage>> consumer,
                                ProducerContext context) {
        if (consumer == null || context == null) {
            return;
        }
        // The new request copies the original and sets partialDiskQuiet; it runs in a
        // SettableProducerContext built from the cancelled context.
        final ImageRequest request = ImageRequestBuilder.fromRequest(context.getImageRequest())
                .setPartialDiskQuiet(true)
                .build();

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mInputProducer.produceResults(new WebpIncreaseConsumer(consumer, context), new SettableProducerContext(request, context));
            }
        });

    }
}
