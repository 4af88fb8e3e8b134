/*
 * Keeps app-wide settings that are not tied to one user, as typed getters and setters over
 * BasePrefs. A single instance is created lazily through a holder class, and when it is built it
 * registers a change listener on the multi-process store. Most accessors go through getValue and
 * putValue, which use the per-process store (preference mode 0). The uid and running-status
 * setters call putValueWithMode instead and write to the multi-process store (preference mode 1)
 * with apply.
 */
package sg.bigo.cupid.pref;

import android.content.SharedPreferences;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.ProcessUtils;

public final class AppPrefs extends BasePrefs {

    /**
     * Holds the singleton. The JVM initialises this class, and so builds the instance, only on the
     * first read of instance, and class-initialisation locking makes that happen once even with
     * concurrent callers.
     */
    public static final class AppPrefHolder {

        public static AppPrefs instance;

        static {
            AppMethodBeat.i(49061);
            instance = new AppPrefs();
            AppMethodBeat.o(49061);
        }
    }

    private AppPrefs() {
        AppMethodBeat.i(49062);
        // getMultiProcessPrefs returns null when there is no application context or table name, so
        // both must be available before the first getInstance call, or this line throws.
        getMultiProcessPrefs().registerOnSharedPreferenceChangeListener(
            (sharedPreferences, key) ->
                logPrefChanged(sharedPreferences, key));
        AppMethodBeat.o(49062);
    }

    private static void logPrefChanged(SharedPreferences sharedPreferences, String key) {
        AppMethodBeat.i(49074);
        new StringBuilder("onSharedPreferenceChanged() called with: sharedPreferences = [").append(sharedPreferences)
                .append("], key = [").append(key).append("]processName = [")
                .append(ProcessUtils.getProcessName()).append("]");
        AppMethodBeat.o(49074);
    }

    public static AppPrefs getInstance() {
        return AppPrefHolder.instance;
    }

    public final long getUid() {
        AppMethodBeat.i(49063);
        // The default is an Integer 0. Type code 1 widens it with longValue and reads it with
        // getLong, so the cast receives a Long from the store.
        long longValue = (Long) getValue("uid", 0, 1);
        AppMethodBeat.o(49063);
        return longValue;
    }

    public final void setUid(long uid) {
        AppMethodBeat.i(49064);
        // Writes a long (type code 1) with apply (mode 0) into the multi-process store (preference
        // mode 1).
        putValueWithMode("uid", uid, 1, 0, 1);
        AppMethodBeat.o(49064);
    }

    public final void setRunningStatus(int status) {
        AppMethodBeat.i(49065);
        putValueWithMode("running_status", status, 0, 0, 1);
        AppMethodBeat.o(49065);
    }

    public final int getRunningStatus() {
        AppMethodBeat.i(49066);
        int runningStatus = (Integer) getValue("running_status", 0, 0);
        AppMethodBeat.o(49066);
        return runningStatus;
    }

    @Override
    public final String getTableName() {
        return "app_status";
    }

    @Override
    public final int getMode() {
        return 0;
    }

    @Override
    public final String getLogTag() {
        return "AppPref";
    }

    public final int getAntiSdkEmu() {
        AppMethodBeat.i(49067);
        // Returns -1 when the key has never been written.
        int antiSdkEmu = (Integer) getValue("key_antisdk_Emu", -1, 0);
        AppMethodBeat.o(49067);
        return antiSdkEmu;
    }

    public final void setMethodTraceEnabled(boolean enable) {
        AppMethodBeat.i(49068);
        putValue("apm_method_trace_enable", enable, 4);
        AppMethodBeat.o(49068);
    }

    public final boolean isMethodTraceEnabled() {
        AppMethodBeat.i(49069);
        boolean booleanValue = (Boolean) getValue("apm_method_trace_enable", Boolean.FALSE, 4);
        AppMethodBeat.o(49069);
        return booleanValue;
    }

    public final void setHttpChannelStrategy(int strategy) {
        AppMethodBeat.i(49070);
        putValue("http_channel_strategy", strategy, 0);
        AppMethodBeat.o(49070);
    }

    public final int getHttpChannelStrategy() {
        AppMethodBeat.i(49071);
        int httpChannelStrategy = (Integer) getValue("http_channel_strategy", 0, 0);
        AppMethodBeat.o(49071);
        return httpChannelStrategy;
    }

    public final void setFirstEnterAppTimestamp(long timestamp) {
        AppMethodBeat.i(49072);
        putValue("first_enter_app_timestamp", timestamp, 1);
        AppMethodBeat.o(49072);
    }

    public final long getFirstEnterAppTimestamp() {
        AppMethodBeat.i(49073);
        long longValue = (Long) getValue("first_enter_app_timestamp", 0, 1);
        AppMethodBeat.o(49073);
        return longValue;
    }
}
