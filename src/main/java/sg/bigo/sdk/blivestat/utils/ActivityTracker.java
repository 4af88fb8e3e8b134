/*
 * init has to run before getSimInfoList returns anything; until then, or after init(null), the
 * list is empty. Each call asks the telephony service again, so the snapshot shows the SIM as it
 * is at call time.
 */
package sg.bigo.sdk.blivestat.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application context the SDK was started with and reads the SIM state from it for the
 * daily report.
 */
public final class ActivityTracker {
    private static final ActivityTracker instance = new ActivityTracker();
    /**
     * Null until init, and set only there, to the application context rather than the context
     * passed in.
     */
    private Context context;

    /**
     * Immutable snapshot: all four fields are final and are set once by the package-private
     * constructor.
     */
    public static final class SimInfo {
        private final int simState;
        private final int slotIdx;
        private final String simOperator;
        private final String networkOperator;

        SimInfo(int simState, int slotIdx, String simOperator, String networkOperator) {
            this.simState = simState;
            this.slotIdx = slotIdx;
            this.simOperator = simOperator;
            this.networkOperator = networkOperator;
        }

        public int getSimState() {
            return simState;
        }

        public int getSlotIdx() {
            return slotIdx;
        }

        public String getSimOperator() {
            return simOperator;
        }

        public String getNetworkOperator() {
            return networkOperator;
        }
    }

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeping the application context stops the singleton from holding on to a shorter-lived
        // context such as an activity.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** Empty before init or without telephony; otherwise the default slot's SIM. */
    public List<SimInfo> getSimInfoList() {
        List<SimInfo> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            list.add(new SimInfo(tm.getSimState(), 0, tm.getSimOperator(), tm.getNetworkOperator()));
        }
        return list;
    }
}
