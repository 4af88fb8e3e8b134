/*
 * Limits how many OkHttp image downloads run at once and holds back the rest in priority queues
 * until a slot frees. fetch builds a GET request and tags it NORMAL or MORE_DATA (a byte range
 * that does not start at zero), and fetchWithRequest either starts it or parks a FetchSnapshot
 * under mQueueLock. Running fetches are counted in mRunningCount, and MORE_DATA ones are also
 * counted in mRunningMoreCount. Each finished, failed or cancelled fetch releases its slot and
 * drains the queues through findValidPendingFetch, and doPendingFetch starts those fetches on the
 * pipeline's background executor. Timestamps on OkHttpNetworkFetchState feed the timing entries in
 * getExtraMap.
 */
package com.facebook.imagepipeline.backends.okhttp3;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.facebook.common.util.HashCodeUtil;
import com.facebook.imagepipeline.common.BytesRange;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Network fetcher that uses OkHttp as a backend.
 */
public class OkHttpPropertyNetworkFetcher extends BaseNetworkFetcher<OkHttpPropertyNetworkFetcher.OkHttpNetworkFetchState> {

    private static final String TAG = "OkHttpPropertyNetwork";
    /**
     * Pending NORMAL fetches by key; each entry is paired with the same key in mQueue, which gives
     * the start order while this map supplies the snapshot to run.
     */
    private final HashMap<PropertyKey, FetchSnapshot> mFetchMap;
    private final PriorityQueue<PropertyKey> mQueue;
    /**
     * Pending MORE_DATA fetches, paired with mMoreQueue in the same way as mFetchMap with mQueue.
     */
    private final HashMap<PropertyKey, FetchSnapshot> mMoreFetchMap;
    private final PriorityQueue<PropertyKey> mMoreQueue;
    /**
     * Decremented once in onResponse and once in onFailure of each enqueued call.
     */
    private final AtomicInteger mCount;
    private final int mMaxCount;
    private final int mMoreCount;
    /**
     * Started fetches of both types, read and written only under mQueueLock and never allowed
     * above mMaxCount when a fetch starts.
     */
    private int mRunningCount;
    /**
     * Started MORE_DATA fetches only, a subset of mRunningCount capped by mMoreCount.
     */
    private int mRunningMoreCount;
    private final Call.Factory mCallFactory;
    private final Executor mCancelExecutor;
    /**
     * Guards both queue/map pairs and both running counters; synchronized is reentrant, so
     * findValidPendingFetch can be called while this lock is already held.
     */
    private final Object mQueueLock = new Object();

    private static final String QUEUE_TIME = "queue_time";
    private static final String FETCH_TIME = "fetch_time";
    private static final String TOTAL_TIME = "total_time";
    private static final String IMAGE_SIZE = "image_size";
    private static final int MAX_MORE_OFFSET = 4;
    private static final int MAX_RUNNING_COUNT = 5;

    public OkHttpPropertyNetworkFetcher(OkHttpClient okHttpClient) {
        this(okHttpClient, MAX_RUNNING_COUNT);
    }

    /**
     * Passes okHttpClient.c.a() as the executor used for cancellations requested on the main
     * thread.
     */
    public OkHttpPropertyNetworkFetcher(OkHttpClient okHttpClient, int maxRunning) {
        this(okHttpClient, okHttpClient.c.a(), maxRunning);
        AppMethodBeat.i(14259);
        AppMethodBeat.o(14259);
    }

    public OkHttpPropertyNetworkFetcher(Call.Factory callFactory, Executor cancelExecutor, int maxRunning) {
        this(callFactory, cancelExecutor, maxRunning, MAX_MORE_OFFSET);
    }

    public OkHttpPropertyNetworkFetcher(Call.Factory callFactory, Executor cancelExecutor, int maxRunning, int moreOffset) {
        AppMethodBeat.i(14260);
        mCount = new AtomicInteger(0);
        mCallFactory = callFactory;
        mCancelExecutor = cancelExecutor;
        mQueue = new PriorityQueue<PropertyKey>();
        mFetchMap = new HashMap<PropertyKey, FetchSnapshot>();
        mMoreQueue = new PriorityQueue<PropertyKey>();
        mMoreFetchMap = new HashMap<PropertyKey, FetchSnapshot>();
        mMaxCount = maxRunning;
        // With the defaults this is 5 - 4 = 1, so at most one MORE_DATA fetch runs at a time while
        // NORMAL fetches can use all five slots.
        mMoreCount = maxRunning - moreOffset;
        AppMethodBeat.o(14260);
    }

    @Override
    public OkHttpNetworkFetchState createFetchState(
            Consumer<EncodedImage> consumer,
            ProducerContext context) {
        AppMethodBeat.i(14261);
        OkHttpNetworkFetchState okHttpNetworkFetchState = new OkHttpNetworkFetchState(consumer, context);
        AppMethodBeat.o(14261);
        return okHttpNetworkFetchState;
    }

    @Override
    public void fetch(
            final OkHttpNetworkFetchState fetchState,
            final Callback callback) {
        AppMethodBeat.i(14262);
        // Start of the queue_time and total_time spans reported by getExtraMap, and also the
        // ordering time stored in the PropertyKey.
        fetchState.submitTime = SystemClock.elapsedRealtime();
        final Uri uri = fetchState.getUri();

        try {
            CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
            // Request header setup: the Range value comes from the request's BytesRange via
            // builder.b, and the fetch id is sent under "mid".
            cacheControlBuilder.b = true;
            Request.Builder builder = new Request
                    .Builder()
                    .cacheControl(cacheControlBuilder.a())
                    .a(uri.toString())
                    .method("GET", (RequestBody) null);
            BytesRange range = fetchState.getContext().getImageRequest().getBytesRange();
            if (range != null) {
                builder.b("Range", range.toHttpRangeHeaderValue());
            }
            builder.b("mid", fetchState.getId());
            PropertyKey key;
            // A range starting at byte 0 still counts as NORMAL; only a range with from > 0, for
            // example from = 2048, is queued and limited as MORE_DATA.
            if (range != null && range.from > 0) {
                key = new PropertyKey(fetchState.submitTime, PropertyKey.PropertyType.MORE_DATA, uri);
            } else {
                key = new PropertyKey(fetchState.submitTime, PropertyKey.PropertyType.NORMAL, uri);
            }
            Request request = builder.d();
            fetchWithRequest(fetchState, callback, request, key);
        } catch (Exception e) {
            // Any exception while building the request or queuing it is reported as a failure, so
            // the caller always gets some callback.
            callback.onFailure(e);
        }
        AppMethodBeat.o(14262);
    }

    @Override
    public void onFetchCompletion(final OkHttpNetworkFetchState fetchState, int byteSize) {
        AppMethodBeat.i(14263);
        fetchState.fetchCompleteTime = SystemClock.elapsedRealtime();
        AppMethodBeat.o(14263);
    }

    @Override
    public Map<String, String> getExtraMap(OkHttpNetworkFetchState fetchState, int byteSize) {
        AppMethodBeat.i(14264);
        Map<String, String> extraMap = new HashMap<>(4);
        // Example: submitTime 1000, responseTime 1300 and fetchCompleteTime 1800 give queue_time
        // 300, fetch_time 500 and total_time 800, all in milliseconds of elapsedRealtime.
        extraMap.put(QUEUE_TIME, Long.toString(fetchState.responseTime - fetchState.submitTime));
        extraMap.put(FETCH_TIME, Long.toString(fetchState.fetchCompleteTime - fetchState.responseTime));
        extraMap.put(TOTAL_TIME, Long.toString(fetchState.fetchCompleteTime - fetchState.submitTime));
        extraMap.put(IMAGE_SIZE, Integer.toString(byteSize));
        AppMethodBeat.o(14264);
        return extraMap;
    }

    /**
     * The cancellation callback is registered before the fetch is started or queued, so a cancel
     * can reach the call whether it is still pending or already running.
     */
    protected void fetchWithRequest(
            final OkHttpNetworkFetchState fetchState,
            final Callback callback,
            final Request request,
            final PropertyKey propertyKey) {
        AppMethodBeat.i(14265);
        final boolean isMoreData = propertyKey.isMoreType();
        final Call call = mCallFactory.newCall(request);
        fetchState.getContext().addCallbacks(
                new BaseProducerContextCallbacks() {
                    @Override
                    public void onCancellationRequested() {
                        AppMethodBeat.i(14250);
                        // Cancellation work runs directly off the main thread; on the main thread
                        // it is handed to mCancelExecutor so cancelCallOrPending does not take
                        // mQueueLock or touch the call there.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            cancelCallOrPending(call, propertyKey, callback);
                            AppMethodBeat.o(14250);
                        } else {
                            mCancelExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    AppMethodBeat.i(14249);
                                    cancelCallOrPending(call, propertyKey, callback);
                                    AppMethodBeat.o(14249);
                                }
                            });
                            AppMethodBeat.o(14250);
                        }
                    }
                });

        final boolean canRunNow;
        final List<FetchSnapshot> snapshots;
        synchronized (mQueueLock) {
            // A MORE_DATA fetch needs both a free overall slot and a free MORE_DATA slot; a NORMAL
            // fetch only needs the overall slot.
            canRunNow = mRunningCount < mMaxCount && (!isMoreData || mRunningMoreCount < mMoreCount);
            if (!canRunNow) {
                FetchSnapshot snapshot = new FetchSnapshot(call, fetchState, callback, request, propertyKey);
                if (isMoreData) {
                    mMoreQueue.add(propertyKey);
                    mMoreFetchMap.put(propertyKey, snapshot);
                } else {
                    mQueue.add(propertyKey);
                    mFetchMap.put(propertyKey, snapshot);
                }
            } else {
                // The slot is claimed inside the lock before the call is started outside it, so
                // parallel callers cannot both take the last slot.
                mRunningCount += 1;
                if (isMoreData) {
                    mRunningMoreCount += 1;
                }
            }
            // Drains the queues even when this fetch was queued, so a slot freed in between is
            // used at once; the drained fetches already have their slots counted.
            snapshots = findValidPendingFetch();
        }
        if (snapshots !=null && snapshots.size() > 0) {
            doPendingFetch(snapshots);
        }
        if (canRunNow) {
            // Runs on the caller's thread after the pending batch has been handed to the
            // background executor.
            doFetchWithRequest(call, fetchState, callback, propertyKey);
        }
        AppMethodBeat.o(14265);
    }

    private void doFetchWithRequest(final Call call, final OkHttpNetworkFetchState fetchState,
                                    final Callback callback, final PropertyKey propertyKey) {
        AppMethodBeat.i(14266);
        // Clears any queue entry for this key; for a fetch started directly there is none, and for
        // a drained one findValidPendingFetch already removed it, so this only covers leftovers.
        synchronized (mQueueLock) {
            if (propertyKey.isMoreType()) {
                mMoreQueue.remove(propertyKey);
                mMoreFetchMap.remove(propertyKey);
            } else {
                mQueue.remove(propertyKey);
                mFetchMap.remove(propertyKey);
            }
        }
        call.enqueue(new okhttp3.Callback() {
            // Makes sure the slot is released once even if both completion paths run for this
            // call.
            private boolean mHasFinished = false;
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                AppMethodBeat.i(14251);
                mCount.decrementAndGet();
                fetchState.responseTime = SystemClock.elapsedRealtime();
                ResponseBody body = response.g;
                try {
                    if (response.b()) {
                        // A Content-Range of 0 to Integer.MAX_VALUE counts as the whole image, so
                        // no partial flag is set for it.
                        BytesRange responseRange = BytesRange.fromContentRangeHeader(response.header("Content-Range", null));
                        if (responseRange != null && (responseRange.from != 0 || responseRange.to != Integer.MAX_VALUE)) {
                            if (response.c == HttpURLConnection.HTTP_PARTIAL) {
                                // Only a 206 response is treated as a partial result.
                                fetchState.setResponseBytesRange(responseRange);
                                fetchState.setOnNewResultStatusFlags(Consumer.IS_PARTIAL_RESULT);
                            }
                        }
                        long contentLength = body.contentLength();
                        // A negative length, meaning the length is unknown, is passed on as 0.
                        if (contentLength < 0) {
                            contentLength = 0;
                        }
                        // The consumer must finish reading the stream before this returns, because
                        // the finally block closes the body right after.
                        callback.onResponse(body.byteStream(), (int) contentLength);
                    } else {
                        // A response that does not pass response.b() becomes an IOException that
                        // carries the response text, and handleException reports it as a
                        // cancellation or a failure.
                        handleException(call, new IOException("Unexpected HTTP code " + response), callback);
                    }
                } catch (Exception e) {
                    handleException(call, e, callback);
                } finally {
                    body.close();
                    // Releasing the slot in finally means a throwing consumer or a bad status
                    // still frees capacity for queued fetches.
                    doOnFinishFetch(propertyKey);
                    AppMethodBeat.o(14251);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AppMethodBeat.i(14252);
                mCount.decrementAndGet();
                // The slot is freed before the failure is reported, so queued work starts even if
                // the failure callback is slow or throws.
                doOnFinishFetch(propertyKey);
                handleException(call, e, callback);
                AppMethodBeat.o(14252);
            }

            private void doOnFinishFetch(PropertyKey propertyKey) {
                AppMethodBeat.i(14253);
                List<FetchSnapshot> snapshots = new ArrayList<>();
                final boolean isMoreData = propertyKey.isMoreType();
                synchronized (mQueueLock) {
                    // Guarded by mQueueLock; a second call from the same callback object leaves
                    // the counters and queues alone.
                    if (!mHasFinished) {
                        mHasFinished = true;
                        mRunningCount -= 1;
                        if (isMoreData) {
                            mRunningMoreCount -= 1;
                        }
                        if (isMoreData) {
                            mMoreQueue.remove(propertyKey);
                            mMoreFetchMap.remove(propertyKey);
                        } else {
                            mQueue.remove(propertyKey);
                            mFetchMap.remove(propertyKey);
                        }
                        snapshots.addAll(findValidPendingFetch());
                    }
                }
                // Runs after the lock is released; an empty list makes doPendingFetch return
                // without scheduling anything.
                doPendingFetch(snapshots);
                AppMethodBeat.o(14253);
            }
        });
        AppMethodBeat.o(14266);
    }

    /**
     * Runs all given snapshots in one task, in list order, each through doFetchWithRequest, which
     * enqueues its call without blocking.
     */
    private void doPendingFetch(final List<FetchSnapshot> pendingSnapshots) {
        AppMethodBeat.i(14267);
        if (pendingSnapshots == null || pendingSnapshots.size() == 0) {
            AppMethodBeat.o(14267);
            return;
        }
        ImagePipelineFactory.getInstance().getExcutorSupplier().forBackgroundTasks().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        AppMethodBeat.i(14254);
                        for (FetchSnapshot snapshot : pendingSnapshots) {
                            doFetchWithRequest(
                                    snapshot.call,
                                    snapshot.fetchState,
                                    snapshot.callback,
                                    snapshot.propertyKey);
                        }
                        AppMethodBeat.o(14254);
                    }
                });
        AppMethodBeat.o(14267);
    }

    /**
     * NORMAL fetches are drained before any MORE_DATA fetch is considered, so range continuations
     * only get slots that queued full fetches leave free.
     */
    private List<FetchSnapshot> findValidPendingFetch() {
        AppMethodBeat.i(14268);
        List<FetchSnapshot> snapshots = new ArrayList<>();
        synchronized (mQueueLock) {
            while (mRunningCount < mMaxCount && !mFetchMap.isEmpty() && !mQueue.isEmpty()) {
                // A key whose snapshot has already been removed from the map yields null and is
                // dropped without taking a slot.
                FetchSnapshot snapshot = mFetchMap.remove(mQueue.poll());
                if (snapshot != null) {
                    snapshots.add(snapshot);
                    mRunningCount += 1;
                }
            }
            // Example with max 5 and more limit 1: running 3 with 1 MORE_DATA leaves 2 slots, but
            // no MORE_DATA fetch is taken until the running one finishes.
            while (mRunningCount < mMaxCount && mRunningMoreCount < mMoreCount
                    && !mMoreFetchMap.isEmpty() && !mMoreQueue.isEmpty()) {
                FetchSnapshot snapshot = mMoreFetchMap.remove(mMoreQueue.poll());
                if (snapshot != null) {
                    snapshots.add(snapshot);
                    mRunningCount += 1;
                    mRunningMoreCount += 1;
                }
            }
        }
        AppMethodBeat.o(14268);
        return snapshots;
    }

    private void cancelCallOrPending(Call call, PropertyKey propertyKey, Callback callback) {
        AppMethodBeat.i(14269);
        // Only a fetch still waiting in a queue gets onCancellation here; a started fetch reports
        // through its enqueued callback, where handleException decides between cancellation and
        // failure.
        call.c();
        boolean isMoreData = propertyKey.isMoreType();
        boolean removed;
        synchronized (mQueueLock) {
            if (isMoreData) {
                removed = mMoreQueue.remove(propertyKey);
                mMoreFetchMap.remove(propertyKey);
            } else {
                removed = mQueue.remove(propertyKey);
                mFetchMap.remove(propertyKey);
            }
        }
        // removed reflects only the queue, so a fetch that already left the queue is not reported
        // twice.
        if (removed && callback != null) {
            callback.onCancellation();
        }
        AppMethodBeat.o(14269);
    }

    private void handleException(final Call call, final Exception e, final Callback callback) {
        AppMethodBeat.i(14270);
        // When call.d() returns true the error is reported as a cancellation rather than a
        // failure.
        if (call.d()) {
            callback.onCancellation();
        } else {
            callback.onFailure(e);
        }
        AppMethodBeat.o(14270);
    }

    /**
     * Everything needed to start a queued fetch later, including the call object created and bound
     * to cancellation when the fetch was first submitted.
     */
    static class FetchSnapshot {
        public final Call call;
        public final OkHttpNetworkFetchState fetchState;
        public final Callback callback;
        public final Request request;
        public final PropertyKey propertyKey;

        private FetchSnapshot(Call call, OkHttpNetworkFetchState fetchState, Callback callback, Request request, PropertyKey propertyKey) {
            this.call = call;
            this.fetchState = fetchState;
            this.callback = callback;
            this.request = request;
            this.propertyKey = propertyKey;
        }
    }

    /**
     * Orders pending fetches and serves as the map key that links a queue entry to its snapshot.
     */
    static class PropertyKey implements Comparable<PropertyKey> {
        public final long time;
        @PropertyKey.PropertyType
        public final int type;
        public final Uri uri;

        private PropertyKey(long time, @PropertyKey.PropertyType int type, Uri uri) {
            this.time = time;
            this.type = type;
            this.uri = uri;
        }

        /**
         * Source-only int constants used as the allowed values of the type field.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface PropertyType {
            int MORE_DATA = 1;
            int NORMAL = 0;
        }

        @Override
        public int compareTo(PropertyKey o) {
            AppMethodBeat.i(14255);
            if (o == null) {
                AppMethodBeat.o(14255);
                return 1;
            }
            int diff = type - o.type;
            if (diff != 0) {
                AppMethodBeat.o(14255);
                return diff;
            }
            int compare = Long.compare(o.time, time);
            AppMethodBeat.o(14255);
            return compare;
        }

        @Override
        public boolean equals(Object o) {
            AppMethodBeat.i(14256);
            if (this == o) {
                AppMethodBeat.o(14256);
                return true;
            }
            if (!PropertyKey.class.isInstance(o)) {
                AppMethodBeat.o(14256);
                return false;
            }
            PropertyKey property = (PropertyKey) o;
            // Keys are equal only when time, type and uri all match and uri is non-null; two
            // fetches of the same uri with different submit times stay separate.
            boolean isEquals = time == property.time && type == property.type
                    && (uri != null && uri.equals(property.uri));
            AppMethodBeat.o(14256);
            return isEquals;
        }

        @Override
        public int hashCode() {
            AppMethodBeat.i(14257);
            // Mixes time, type and uri into one hash; keys that are equal always match here
            // because all three fields agree.
            int hashCode = HashCodeUtil.hashCode(Float.floatToIntBits(time), type, uri);
            AppMethodBeat.o(14257);
            return hashCode;
        }

        public boolean isMoreType() {
            return type == PropertyType.MORE_DATA;
        }
    }

    /**
     * Carries the three elapsedRealtime stamps set in fetch, onResponse and onFetchCompletion,
     * which getExtraMap turns into durations.
     */
    public static class OkHttpNetworkFetchState extends FetchState {
        public long submitTime;
        public long responseTime;
        public long fetchCompleteTime;

        public OkHttpNetworkFetchState(
                Consumer<EncodedImage> consumer,
                ProducerContext producerContext) {
            super(consumer, producerContext);
        }
    }
}
