/*
 * Measures the phases of one image load on a drawee controller by listening to controller, request
 * and image-origin callbacks at once. It folds every timing into a single shared ImageWatchData
 * builder. A submit stamps a start time, request start and finish time the pipeline run, and
 * producer and consumer start/finish pairs add per-stage durations. The final-image or failure
 * callback closes the cycle: the data is built, handed to the attached ImageWatchDog, and every
 * map and the builder are cleared for the next load. All timestamps come from
 * SystemClock.uptimeMillis, and a missing start time is recorded as -1.
 */
package com.facebook.drawee.backends.pipeline.info.bigo;

import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Pair;

import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

public class ImageRequestCombineListener implements ImageOriginListener, ControllerListener<ImageInfo>, RequestListener {
    /**
     * Submit start per controller id; the entry is removed when that submit finishes, so each id
     * is counted once.
     */
    private final Map<String, Long> mSubmitStartTimeMap;
    /**
     * Keyed by (requestId, producerName) so the same producer running for different requests is
     * timed separately; an entry lives from onProducerStart until any of the three finish
     * callbacks removes it.
     */
    private final Map<Pair<String, String>, Long> mProducerStartTimeMap;
    /**
     * Same keying and lifetime as the producer map, but filled by onConsumerStart and emptied by
     * onConsumerFinish.
     */
    private final Map<Pair<String, String>, Long> mConsumerStartTimeMap;
    private final Map<String, Long> mRequestStartTimeMap;
    /**
     * One builder is reused across loads; every write to it happens while holding this object's
     * monitor, and notifySubmitFinish resets it after each build.
     */
    private final ImageWatchData.ImageWatchDataBuilder mBuilder;
    /**
     * Set only through setImageWatchDog; while null, notifySubmitFinish discards the built data.
     */
    private ImageWatchDog mWatchDog;

    /**
     * Latest submit time regardless of id, so request-side callbacks, which carry a request id
     * rather than the controller id, can still measure from the submit.
     */
    private volatile Long mSubmitStartTime;
    /**
     * End of the most recent pipeline request, used as the start of the request-to-submit
     * interval.
     */
    private volatile Long mRequestEndTime;

    ImageRequestCombineListener() {
        AppMethodBeat.i(22257);
        mSubmitStartTimeMap = new HashMap<>();
        mProducerStartTimeMap = new HashMap<>();
        mConsumerStartTimeMap = new HashMap<>();
        mRequestStartTimeMap = new HashMap<>();
        mBuilder = ImageWatchData.newBuilder();
        AppMethodBeat.o(22257);
    }

    synchronized void setUri(Uri uri) {
        AppMethodBeat.i(22258);
        // A null URI is stored as a null url rather than the string "null".
        mBuilder.url(uri == null ? null : uri.toString());
        AppMethodBeat.o(22258);
    }

    synchronized void setLowUri(Uri uri) {
        AppMethodBeat.i(22259);
        mBuilder.lowUrl(uri == null ? null : uri.toString());
        AppMethodBeat.o(22259);
    }

    synchronized void setImageWatchDog(ImageWatchDog dog) {
        mWatchDog = dog;
    }

    /**
     * The extraMap arguments of the producer callbacks are never read, so the pipeline is told no
     * extra map is needed.
     */
    @Override
    public boolean requiresExtraMap(String id) {
        return false;
    }

    @Override
    public synchronized void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
        AppMethodBeat.i(22260);
        long startTime = getTime();
        // Gap between the last submit and this request start, e.g. submit at 1000 ms and request
        // start at 1012 ms gives 12; -1 if no submit was seen since the last reset.
        mBuilder.preRequestTime(getElapsedTime(mSubmitStartTime, startTime));
        mRequestStartTimeMap.put(requestId, startTime);
        AppMethodBeat.o(22260);
    }

    @Override
    public void onProducerEvent(String requestId, String producerName, String producerEventName) {
        // NO-OP
    }

    @Override
    public synchronized void onProducerStart(String requestId, String producerName) {
        AppMethodBeat.i(22261);
        Pair<String, String> key = Pair.create(requestId, producerName);
        mProducerStartTimeMap.put(key, getTime());
        AppMethodBeat.o(22261);
    }

    @Override
    public void onProducerFinishWithSuccess(String requestId, String producerName, Map<String, String> extraMap) {
        AppMethodBeat.i(22262);
        // Success, failure and cancellation all end a producer's timing the same way, so each
        // stage is logged whatever its outcome.
        notifyProducerTime(producerName, requestId);
        AppMethodBeat.o(22262);
    }

    @Override
    public void onProducerFinishWithFailure(String requestId, String producerName, Throwable t, Map<String, String> extraMap) {
        AppMethodBeat.i(22263);
        notifyProducerTime(producerName, requestId);
        AppMethodBeat.o(22263);
    }

    @Override
    public void onProducerFinishWithCancellation(String requestId, String producerName, Map<String, String> extraMap) {
        AppMethodBeat.i(22264);
        notifyProducerTime(producerName, requestId);
        AppMethodBeat.o(22264);
    }

    /**
     * Removing the start entry means a second finish for the same pair logs -1 instead of a stale
     * interval; the duration is stored under "P_" plus the producer name, so a later run of that
     * producer overwrites the earlier value.
     */
    private synchronized void notifyProducerTime(String producerName, String requestId) {
        AppMethodBeat.i(22265);
        Pair<String, String> key = Pair.create(requestId, producerName);
        Long producerStartTime = mProducerStartTimeMap.remove(key);
        mBuilder.logPTime(producerName, getElapsedTime(producerStartTime, getTime()));
        AppMethodBeat.o(22265);
    }

    @Override
    public synchronized void onUltimateProducerReached(String requestId, String producerName, boolean successful) {
        // NO-OP
    }

    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
        AppMethodBeat.i(22266);
        notifyRequestFinish(requestId);
        AppMethodBeat.o(22266);
    }

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        AppMethodBeat.i(22267);
        notifyRequestFinish(requestId);
        AppMethodBeat.o(22267);
    }

    @Override
    public void onRequestCancellation(String requestId) {
        AppMethodBeat.i(22268);
        notifyRequestFinish(requestId);
        AppMethodBeat.o(22268);
    }

    /**
     * Request duration comes from the per-request start map (-1 if the request never started); the
     * end time is kept so notifySubmitFinish can measure request-to-submit.
     */
    private synchronized void notifyRequestFinish(String requestId) {
        AppMethodBeat.i(22269);
        long endTime = getTime();
        mBuilder.totalRequestTime(getElapsedTime(mRequestStartTimeMap.remove(requestId), endTime));
        mRequestEndTime = endTime;
        AppMethodBeat.o(22269);
    }

    @Override
    public void onRelease(String id) {
        // NO-OP
    }

    @Override
    public synchronized void onConsumerStart(String requestId, String consumerName) {
        AppMethodBeat.i(22270);
        Pair<String, String> key = Pair.create(requestId, consumerName);
        long startTime = getTime();
        mConsumerStartTimeMap.put(key, startTime);
        AppMethodBeat.o(22270);
    }

    @Override
    public synchronized void onConsumerFinish(String requestId, String consumerName) {
        AppMethodBeat.i(22271);
        Pair<String, String> key = Pair.create(requestId, consumerName);
        long startTime = getTime();
        Long consumerStartTime = mConsumerStartTimeMap.remove(key);
        long elapsedTime = getElapsedTime(consumerStartTime, startTime);
        // Stored under "R_" plus the consumer name, so it cannot clash with a producer of the same
        // name.
        mBuilder.logRTime(consumerName, elapsedTime);
        AppMethodBeat.o(22271);
    }

    @Override
    public synchronized void onImageLoaded(String requestId, int origin, boolean successful) {
        AppMethodBeat.i(22272);
        // Each call overwrites the origin, so only the last one before the final image counts.
        mBuilder.origin(origin);
        AppMethodBeat.o(22272);
    }

    @Override
    public synchronized void onSubmit(String id, Object callerContext) {
        AppMethodBeat.i(22273);
        long startTime = getTime();
        // Written to both the per-id map and the shared field: the map serves the total submit
        // time, the field serves request-side and intermediate-image timings.
        mSubmitStartTimeMap.put(id, startTime);
        mSubmitStartTime = startTime;
        AppMethodBeat.o(22273);
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        AppMethodBeat.i(22274);
        // Image size is recorded only when info is present, but the submit cycle is closed either
        // way.
        if (imageInfo != null) {
            synchronized (this) {
                mBuilder.imageWidth(imageInfo.getWidth()).imageHeight(imageInfo.getHeight());
            }
        }
        notifySubmitFinish(id);
        AppMethodBeat.o(22274);
    }

    @Override
    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
        AppMethodBeat.i(22275);
        long endTime = getTime();
        synchronized (this) {
            // Time from the last submit until the intermediate image appears, e.g. submit at 1000
            // ms and intermediate image at 1150 ms gives 150.
            mBuilder.lowSubmitTime(getElapsedTime(mSubmitStartTime, endTime));
        }
        AppMethodBeat.o(22275);
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
        // NO-OP
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        AppMethodBeat.i(22276);
        // A failure also closes the cycle, so partial timings still reach the watch dog.
        notifySubmitFinish(id);
        AppMethodBeat.o(22276);
    }

    /**
     * Runs in three locked steps: compute the closing times, build the snapshot, then clear state.
     * The watch dog is read under the lock, but getDraweeBound and notifyStatusUpdated are called
     * outside it.
     */
    private void notifySubmitFinish(String id) {
        AppMethodBeat.i(22277);
        long endTime = getTime();
        ImageWatchDog watchDog;
        synchronized (this) {
            watchDog = mWatchDog;
            // Request end to final callback, e.g. request ended at 2000 ms and final image set at
            // 2016 ms gives 16.
            long elapsedTime = getElapsedTime(mRequestEndTime, endTime);
            mBuilder.request2SubmitTime(elapsedTime);
            mBuilder.totalSubmitTime(getElapsedTime(mSubmitStartTimeMap.remove(id), endTime));

        }
        // Without a watch dog the data is dropped, but the state below is still cleared.
        if (watchDog != null) {
            Rect bound = watchDog.getDraweeBound();
            ImageWatchData imagePerfData;
            synchronized (this) {
                if (bound != null) {
                    mBuilder.drawableWidth(bound.width()).drawableHeight(bound.height());
                }
                imagePerfData = mBuilder.build();
            }
            watchDog.notifyStatusUpdated(imagePerfData);
        }

        // Clearing after every cycle drops any timings that were started but never finished, so
        // the next load begins from empty maps.
        synchronized (this) {
            mSubmitStartTimeMap.clear();
            mProducerStartTimeMap.clear();
            mConsumerStartTimeMap.clear();
            mRequestStartTimeMap.clear();
            mBuilder.reset();
            mRequestEndTime = null;
            mSubmitStartTime = null;
        }
        AppMethodBeat.o(22277);
    }

    /**
     * Returns end minus start, e.g. 1500 − 1420 = 80, or -1 as the marker for an unknown start.
     */
    private static long getElapsedTime(Long startTime, long endTime) {
        AppMethodBeat.i(22278);
        long time;
        if (startTime != null) {
            time = endTime - startTime;
        } else {
            time = -1L;
        }
        AppMethodBeat.o(22278);
        return time;
    }

    private static long getTime() {
        AppMethodBeat.i(22279);
        // Uptime in milliseconds, which does not run backwards, so differences between two
        // readings are never negative.
        long time = SystemClock.uptimeMillis();
        AppMethodBeat.o(22279);
        return time;
    }
}
