/*
 * Caches one reporter per subclass and action number in a static map, so callers fetch it with
 * getInstance, add string parameters with with(), and send them to BLiveStatisSDK as a deferred
 * general event under the subclass's getEventId. Every parameter map also carries the action
 * number under the key "action". report() sends a copy and then remove() drops the parameters and
 * unregisters the instance, so the next getInstance for that action builds a new one. reportN()
 * sends without that reset.
 */
package sg.bigo.cupid.featurelikeelite.stat;

import android.util.SparseArray;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.sdk.blivestat.BLiveStatisSDK;

@Keep
public abstract class LikeBaseReporter {
    private static final String TAG = "LikeBaseReporter";

    private static final String ACTION = "action";
    /**
     * Maps each reporter class to its reporters keyed by action; remove() drops a class's entry
     * once its last reporter is gone.
     */
    private static final HashMap<Class, SparseArray<LikeBaseReporter>> mReporterMaps = new HashMap<>();

    /**
     * Set to null by remove(); after that with() stores nothing, get() returns null and report()
     * sends nothing.
     */
    private Map<String, String> mParam = new ConcurrentHashMap<>();
    private int mAction;
    public long time;
    public boolean valid = true;

    /**
     * Returns the cached reporter for clazz and action, creating it through clazz's no-arg
     * constructor when absent; any creation failure is rethrown as RuntimeException.
     */
    @SuppressWarnings("unchecked")
    public static <T extends LikeBaseReporter> T getInstance(int action, Class<T> clazz) {
        SparseArray<LikeBaseReporter> likeBaseReporterSparseArray = mReporterMaps.get(clazz);
        if (likeBaseReporterSparseArray == null) {
            synchronized (mReporterMaps) {
                // Rechecked under the lock so two threads that both missed the first lookup
                // install only one array.
                likeBaseReporterSparseArray = mReporterMaps.get(clazz);
                if (likeBaseReporterSparseArray == null) {
                    likeBaseReporterSparseArray = new SparseArray<>();
                    mReporterMaps.put(clazz, likeBaseReporterSparseArray);
                }
            }
        }

        LikeBaseReporter reporter = likeBaseReporterSparseArray.get(action);
        // A cached entry whose class is not exactly clazz, such as a subclass instance, is
        // replaced by a new one.
        if (reporter == null || !(reporter.getClass().equals(clazz))) {
            try {
                synchronized (mReporterMaps) {
                    reporter = likeBaseReporterSparseArray.get(action);
                    if (reporter == null || !(reporter.getClass().equals(clazz))){
                        reporter = clazz.newInstance();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new RuntimeException("getInstance can't init");
            }
            // Only a newly created reporter reaches here, so the "action" parameter and mAction
            // are set once per instance.
            reporter.mParam.put(ACTION, String.valueOf(action));
            reporter.mAction = action;
            likeBaseReporterSparseArray.put(action, reporter);
        }
        return (T) reporter;
    }

    static public void init() {
    }

    public LikeBaseReporter with(String key, Object value) {
        if (mParam != null) {
            try {
                // Values are stored as String.valueOf, so a null value becomes "null".
                mParam.put(key, String.valueOf(value));
            } catch (Exception e) {
                // ignore any errors
            }
        }
        return this;
    }

    /**
     * 建议每个子类都声明destroy方法
     */
    @SuppressWarnings("unchecked")
    public static <T extends LikeBaseReporter> void destroy(Class<T> clazz) {
        // Empties the class's reporters but keeps the class key, unlike remove(), which deletes
        // the key once empty.
        if (mReporterMaps != null && mReporterMaps.get(clazz) != null) {
            mReporterMaps.get(clazz).clear();
        }
    }

    public String get(String key) {
        if (mParam != null) {
            return mParam.get(key);
        }
        return null;
    }

    //子类如果需要添加通用表字段，则需要override此方法
    public void reportWithCommonData() {
        report();
    }

    //具体上报逻辑
    public void report() {
        if (mParam != null) {
            // Sends a copy so the clear in remove() cannot alter the data handed to the SDK.
            BLiveStatisSDK.instance().reportGeneralEventDefer(getEventId(), new HashMap<>(mParam));
        }
        remove();
    }

    /**
     * Keeps parameters and registration, so the same instance can be sent again.
     */
    public void reportN() {
        if (mParam != null) {
            BLiveStatisSDK.instance().reportGeneralEventDefer(getEventId(), new HashMap<>(mParam));
        }
    }

    public void remove() {
        if (mParam != null) {
            mParam.clear();
            mParam = null;
        }
        time = 0;
        valid = true;

        Class clazz = this.getClass();
        synchronized (mReporterMaps) {
            if (mReporterMaps.containsKey(clazz)) {
                SparseArray<LikeBaseReporter> likeBaseReporterSparseArray = mReporterMaps.get(clazz);
                if (likeBaseReporterSparseArray != null) {
                    likeBaseReporterSparseArray.remove(mAction);
                    if (likeBaseReporterSparseArray.size() == 0) {
                        mReporterMaps.remove(clazz);
                    }

                }
            }
        }
    }

    public static String limitMaxLength(String value) {
        String result = value;
        int maxLength = 128;
        if (value != null && (value.length() > maxLength))
            result = value.substring(0, maxLength - 1);

        return result;
    }

    //子类需要必须实现。授予每个子类一个Event的对应关系
    protected abstract String getEventId();

    public LikeBaseReporter dump() {
        // Wall-clock milliseconds; remove() resets it to 0.
        time = System.currentTimeMillis();
        return this;
    }
}
