/*
 * Holds an immutable snapshot of one image load: source URLs, origin code, drawable and decoded
 * image sizes, phase durations in milliseconds, and a map of per-stage durations. The nested
 * builder is a mutable accumulator: callers set fields in any order, call build to take a
 * snapshot, and call reset to reuse it. The constructor copies the builder's time map, so later
 * builder writes or a reset leave an already built snapshot unchanged. Durations are stored
 * exactly as supplied, including the -1 marker for unknown starts.
 */
package com.facebook.drawee.backends.pipeline.info.bigo;

import com.facebook.common.internal.Objects;
import com.facebook.drawee.backends.pipeline.info.ImageOriginUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageWatchData {
    private final String mUrl;
    private final String mLowUrl;
    private final int mOrigin;
    private final int mDrawableWidth;
    private final int mDrawableHeight;
    private final int mImageWidth;
    private final int mImageHeight;
    private final long mPreRequestTime;
    private final long mSubmitTotalTime;
    private final long mRequest2SubmitTime;
    private final long mRequestTotalTime;
    private final long mLowSubmitTime;
    /**
     * Keys carry the builder's "P_" or "R_" prefix; values are durations in milliseconds.
     */
    private final Map<String, Long> mTime;

    /**
     * Parameter order differs from field order: requestTotalTime comes before request2SubmitTime
     * and submitTotalTime, and build passes its arguments in exactly this order.
     */
    private ImageWatchData(String url, String lowUrl, int origin, int drawableWidth, int drawableHeight,
                           int imageWidth, int imageHeight, long preRequestTime, long requestTotalTime,
                           long request2SubmitTime, long submitTotalTime, long lowSubmitTime, Map<String, Long> times) {
        AppMethodBeat.i(22287);
        mUrl = url;
        mLowUrl = lowUrl;
        mOrigin = origin;
        mDrawableWidth = drawableWidth;
        mDrawableHeight = drawableHeight;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        mPreRequestTime = preRequestTime;
        mSubmitTotalTime = submitTotalTime;
        mRequest2SubmitTime = request2SubmitTime;
        mRequestTotalTime = requestTotalTime;
        mLowSubmitTime = lowSubmitTime;
        // A private copy, because the builder's map is cleared on reset and reused for the next
        // load.
        mTime = new HashMap<>(times);
        AppMethodBeat.o(22287);
    }

    public String getUrl() {
        return mUrl;
    }

    public String getLowUrl() {
        return mLowUrl;
    }

    /**
     * The raw origin code; only toString turns it into a readable name.
     */
    public int getOrigin() {
        return mOrigin;
    }

    public int getDrawableWidth() {
        return mDrawableWidth;
    }

    public int getDrawableHeight() {
        return mDrawableHeight;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public long getPreRequestTime() {
        return mPreRequestTime;
    }

    public long getTotalSubmitTime() {
        return mSubmitTotalTime;
    }

    public long getRequest2SubmitTime() {
        return mRequest2SubmitTime;
    }

    public long getLowSubmitTime() {
        return mLowSubmitTime;
    }

    public long getTotalRequestTime() {
        return mRequestTotalTime;
    }

    /**
     * Read-only view of the snapshot's own copy; attempts to modify it throw
     * UnsupportedOperationException.
     */
    public Map<String, Long> getTimes() {
        AppMethodBeat.i(22288);
        Map<String, Long> stringLongMap = Collections.unmodifiableMap(mTime);
        AppMethodBeat.o(22288);
        return stringLongMap;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(22289);
        String string = Objects.toStringHelper(this)
                .add("Url", mUrl)
                .add("LowUrl", mLowUrl)
                .add("Origin", ImageOriginUtils.toString(mOrigin))
                .add("DrawableWidth", mDrawableWidth)
                .add("DrawableHeight", mDrawableHeight)
                .add("ImageWidth", mImageWidth)
                .add("ImageHeight", mImageHeight)
                .add("PreRequest", mPreRequestTime)
                .add("TotalRequest", mRequestTotalTime)
                .add("Request2Submit", mRequest2SubmitTime)
                .add("TotalSubmit", mSubmitTotalTime)
                .add("LowSubmitTime", mLowSubmitTime)
                .add("Times", mTime)
                .toString();
        AppMethodBeat.o(22289);
        return string;
    }

    public static ImageWatchDataBuilder newBuilder() {
        AppMethodBeat.i(22290);
        ImageWatchDataBuilder imageWatchDataBuilder = new ImageWatchDataBuilder();
        AppMethodBeat.o(22290);
        return imageWatchDataBuilder;
    }

    /**
     * Holds no lock of its own; ImageRequestCombineListener makes every call on it while holding
     * its own monitor.
     */
    public static class ImageWatchDataBuilder {
        /**
         * The prefixes keep producer and consumer names apart in one map: producer "X" is stored
         * as "P_X" and consumer "X" as "R_X".
         */
        private static final String PRIX_P = "P_";
        private static final String PRIX_R = "R_";

        /**
         * Final and cleared on reset rather than replaced.
         */
        private final Map<String, Long> mTime;
        private String mUrl;
        private String mLowUrl;
        /**
         * Numeric fields stay 0 until set, so a snapshot cannot tell an unset value from a real
         * zero, unlike the -1 used for an unknown start.
         */
        private int mOrigin;
        private int mDrawableWidth;
        private int mDrawableHeight;
        private int mImageWidth;
        private int mImageHeigth;
        private long mRequestPreTime;
        private long mRequestTotalTime;
        private long mRequest2SubmitTime;
        private long mSubmitTotalTime;
        private long mLowSubmitTime;

        private ImageWatchDataBuilder() {
            AppMethodBeat.i(22282);
            mTime = new HashMap<>();
            AppMethodBeat.o(22282);
        }

        public ImageWatchDataBuilder url(String uri) {
            mUrl = uri;
            return this;
        }

        public ImageWatchDataBuilder lowUrl(String uri) {
            mLowUrl = uri;
            return this;
        }

        public ImageWatchDataBuilder origin(int origin) {
            mOrigin = origin;
            return this;
        }

        public ImageWatchDataBuilder drawableWidth(int drawableWidth) {
            mDrawableWidth = drawableWidth;
            return this;
        }

        public ImageWatchDataBuilder drawableHeight(int drawableHeight) {
            mDrawableHeight = drawableHeight;
            return this;
        }

        public ImageWatchDataBuilder imageWidth(int imageWidth) {
            mImageWidth = imageWidth;
            return this;
        }

        public ImageWatchDataBuilder imageHeight(int imageHeight) {
            mImageHeigth = imageHeight;
            return this;
        }

        public ImageWatchDataBuilder preRequestTime(long requestPreTime) {
            mRequestPreTime = requestPreTime;
            return this;
        }

        public ImageWatchDataBuilder totalSubmitTime(long submitTotalTime) {
            mSubmitTotalTime = submitTotalTime;
            return this;
        }

        public ImageWatchDataBuilder lowSubmitTime(long submitTime) {
            mLowSubmitTime = submitTime;
            return this;
        }

        public ImageWatchDataBuilder request2SubmitTime(long request2SubmitTime) {
            mRequest2SubmitTime = request2SubmitTime;
            return this;
        }

        public ImageWatchDataBuilder totalRequestTime(long requestTotalTime) {
            mRequestTotalTime = requestTotalTime;
            return this;
        }

        /**
         * Logging the same key again replaces the earlier duration.
         */
        public ImageWatchDataBuilder logPTime(String key, long time) {
            AppMethodBeat.i(22283);
            mTime.put(PRIX_P + key, time);
            AppMethodBeat.o(22283);
            return this;
        }

        public ImageWatchDataBuilder logRTime(String key, long time) {
            AppMethodBeat.i(22284);
            mTime.put(PRIX_R + key, time);
            AppMethodBeat.o(22284);
            return this;
        }

        /**
         * Returns every field to its default and empties the time map; snapshots already built
         * keep their own copy of the times.
         */
        public void reset() {
            AppMethodBeat.i(22285);
            mUrl = null;
            mLowUrl = null;
            mOrigin = 0;
            mDrawableWidth = 0;
            mDrawableHeight = 0;
            mRequestPreTime = 0;
            mRequestTotalTime = 0;
            mRequest2SubmitTime = 0;
            mSubmitTotalTime = 0;
            mLowSubmitTime = 0;
            mImageWidth = 0;
            mImageHeigth = 0;
            mTime.clear();
            AppMethodBeat.o(22285);
        }

        /**
         * Does not reset the builder, so building twice without a reset yields two snapshots with
         * the same values.
         */
        public ImageWatchData build() {
            AppMethodBeat.i(22286);
            ImageWatchData watchData = new ImageWatchData(mUrl, mLowUrl, mOrigin, mDrawableWidth, mDrawableHeight,
                    mImageWidth, mImageHeigth, mRequestPreTime, mRequestTotalTime, mRequest2SubmitTime,
                    mSubmitTotalTime, mLowSubmitTime, mTime);
            AppMethodBeat.o(22286);
            return watchData;
        }
    }
}
