/*
 * Collects SQLite errors for the IM message database per user and reports them as statistics
 * events. handleDbError sends a corruption at once and then deletes the database files. Other
 * SQLiteExceptions and connection acquire failures become counters in the per-user preferences
 * from ErrorPrefs. Each recorded counter triggers sendDailyStats, which reports and clears all
 * counters only when shouldSendStat finds at least 24 hours since the stored last_send_time.
 * getErrorCode separately pulls the numeric code out of an SQLite message containing "(code N)".
 */
package sg.bigo.sdk.message.database.error;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sg.bigo.common.AppContext;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.message.database.DatabaseFactory;
import sg.bigo.sdk.message.database.MessageSQLiteOpenHelper;

public final class DbErrorHandler {
    /**
     * Matches the first "(code N)" in a message; it has no capture groups, so getErrorCode cuts
     * the digits out with substring.
     */
    private static final Pattern errorCodePattern;

    static {
        AppMethodBeat.i(16116);
        errorCodePattern = Pattern.compile("\\(code \\d+\\)");
        AppMethodBeat.o(16116);
    }

    /**
     * Turns every nonzero counter into one stat, sends them, then clears the preferences and
     * restarts the 24-hour window from now; does nothing while the window is still open.
     */
    public static void sendDailyStats(long imUid) {
        AppMethodBeat.i(16106);
        if (shouldSendStat(imUid)) {
            SharedPreferences prefs = ErrorPrefs.getPrefs(imUid);
            List<Map<String, String>> statList = new ArrayList();
            try {
                // Counter keys have the form "<code>_<message>"
                for (String key : prefs.getAll().keySet()) {
                    if (!TextUtils.equals(key, "last_send_time")) {
                        int errorType = 0;
                        // The acquire-failure key is stored whole, so it is reported with error
                        // type 2, code 0 and message cp_acquire_failed; all other counters report
                        // error type 0.
                        if (TextUtils.equals(key, "0_cp_acquire_failed")) {
                            errorType = 2;
                        }
                        int count = prefs.getInt(key, 0);
                        if (count != 0) {
                            int errorCode = -1;
                            int sep = key.indexOf("_");
                            if (sep >= 0) {
                                // For "5_disk full" this gives code 5 and message "disk full"; a
                                // non-numeric prefix throws and ends the loop, but stats already
                                // built are still sent below.
                                errorCode = Integer.valueOf(key.substring(0, sep)).intValue();
                                key = key.substring(sep + 1);
                            }
                            statList.add(buildErrorStat(imUid, errorType, errorCode, key, (long) count));
                        }
                    }
                }
            } catch (Exception e) {
                TraceLog.e("imsdk-db", "DBErrorHandler#sendErrorStat: error occur when get value from sp.", e);
            }
            doSendStat(statList);
            // Clearing also removes the old timestamp, so last_send_time is written again
            // afterwards.
            prefs.edit().clear().commit();
            prefs.edit().putLong("last_send_time", System.currentTimeMillis()).apply();
        }
        AppMethodBeat.o(16106);
    }

    /**
     * Only SQLiteExceptions are handled. A corruption is reported immediately as error type 1 with
     * the caller's errorType in the errorcode field, then the database is deleted; any other
     * SQLiteException is counted for the daily report.
     */
    public static void handleDbError(long imUid, int errorType, String msg, Exception e) {
        AppMethodBeat.i(16107);
        if (e instanceof SQLiteException) {
            if (e instanceof SQLiteDatabaseCorruptException) {
                Log.e("imsdk-db", "DBErrorHandler#handleDBError error, corrupt error = " + msg);
                Map<String, String> stat = buildErrorStat(imUid, 1, errorType, msg, 1);
                List<Map<String, String>> statList = new ArrayList();
                statList.add(stat);
                doSendStat(statList);
                deleteDatabase(imUid);
            } else {
                Log.e("imsdk-db", "DBErrorHandler#handleDBError error, error = " + msg);
                recordNormalError(imUid, errorType, msg);
            }
            AppMethodBeat.o(16107);
            return;
        }
        Log.i("imsdk-db", "DBErrorHandler#DBErrorHandler error, not a SQLiteException");
        AppMethodBeat.o(16107);
    }

    /**
     * Returns true once at least 86400000 ms (24 hours) separate now from last_send_time; Math.abs
     * also fires when the clock has moved back by that much. The first call only stores the
     * current time and returns false, and a read failure clears the preferences and returns false.
     */
    private static boolean shouldSendStat(long imUid) {
        boolean z = false;
        AppMethodBeat.i(16108);
        SharedPreferences prefs = ErrorPrefs.getPrefs(imUid);
        try {
            long lastSendTime = prefs.getLong("last_send_time", 0);
            if (lastSendTime == 0) {
                prefs.edit().putLong("last_send_time", System.currentTimeMillis()).apply();
            } else if (Math.abs(System.currentTimeMillis() - lastSendTime) >= 86400000) {
                z = true;
            }
        } catch (Exception e) {
            TraceLog.e("imsdk-db", "DBErrorHandler#shouldSendStat: error occur.", e);
            prefs.edit().clear().apply();
        }
        AppMethodBeat.o(16108);
        return z;
    }

    private static void recordNormalError(long imUid, int errorType, String msg) {
        AppMethodBeat.i(16109);
        SharedPreferences prefs = ErrorPrefs.getPrefs(imUid);
        // Keys are "<errorType>_<msg>"; the acquire-failure message already carries its prefix, so
        // it is used as is rather than becoming "0_0_cp_acquire_failed".
        String key = !msg.equals("0_cp_acquire_failed") ? errorType + "_" + msg : "0_cp_acquire_failed";
        try {
            int oldCount = prefs.getInt(key, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, oldCount + 1);
            editor.apply();
        } catch (Exception e) {
            TraceLog.e("imsdk-db", "DBErrorHandler#recordDBNormalError: error when get sp value.", e);
        }
        // Every recorded error is also a chance to flush the counters if a day has passed.
        sendDailyStats(imUid);
        AppMethodBeat.o(16109);
    }

    public static void recordAcquireFailed(long imUid) {
        AppMethodBeat.i(16110);
        recordNormalError(imUid, 0, "0_cp_acquire_failed");
        AppMethodBeat.o(16110);
    }

    private static Map<String, String> buildErrorStat(long imUid, int errorType, int errorCode, String msg, long count) {
        AppMethodBeat.i(16111);
        Map<String, String> result = new HashMap();
        // The mask keeps the low 32 bits, so a negative uid is reported as its unsigned 32-bit
        // value, e.g. -1 becomes 4294967295.
        result.put("uid", String.valueOf(4294967295L & imUid));
        result.put("errortype", String.valueOf(errorType));
        result.put("errorcode", String.valueOf(errorCode));
        result.put("errormsg", msg);
        result.put("errorcount", String.valueOf(count));
        AppMethodBeat.o(16111);
        return result;
    }

    private static void doSendStat(List<Map<String, String>> statList) {
        AppMethodBeat.i(16112);
        TraceLog.i("imsdk-message", "DBErrorHandler#doSendStat");
        if (!statList.isEmpty()) {
            for (Map<String, String> stat : statList) {
                // Each stat is sent as a separate deferred event under the same event id; an empty
                // list sends nothing.
                BLiveStatisSDK.instance().reportGeneralEventDefer("050101057", stat);
            }
        }
        AppMethodBeat.o(16112);
    }

    /**
     * Closes the database first so its files are not held open, then removes the file for this
     * uid; failures are only logged. Being static synchronized, concurrent corruption reports
     * delete one after the other.
     */
    private static synchronized void deleteDatabase(long imUid) {
        AppMethodBeat.i(16113);
        DatabaseFactory.closeDatabase(true);
        String dbName = MessageSQLiteOpenHelper.getDbName(imUid);
        TraceLog.e("imsdk-db", "deleting the database file: " + dbName);
        try {
            // From API 16 the platform call deletes the database with its side files; older
            // versions fall back to deleteDatabaseFiles.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                SQLiteDatabase.deleteDatabase(AppContext.getApplicationContext().getDatabasePath(dbName));
            } else {
                deleteDatabaseFiles(AppContext.getApplicationContext().getDatabasePath(dbName));
            }
        } catch (Exception ex) {
            TraceLog.w("imsdk-db", "delete failed: " + ex.getMessage());
        }
        AppMethodBeat.o(16113);
    }

    /**
     * Returns -1 for a null or empty message, when no "(code N)" is found, or when the cut-out
     * text is not all digits. Example: "disk I/O error (code 10)" matches "(code 10)",
     * substring(6, 8) gives "10", and the result is 10.
     */
    public static int getErrorCode(String errMsg) {
        int errorCode = -1;
        AppMethodBeat.i(16114);
        if (TextUtils.isEmpty(errMsg)) {
            AppMethodBeat.o(16114);
        } else {
            Matcher matcher = errorCodePattern.matcher(errMsg);
            if (matcher.find() && matcher.groupCount() == 0) {
                String codeStr = matcher.group(0);
                // Strip the leading "(code " and the trailing ")"
                String codeStr2 = codeStr.substring(6, codeStr.length() - 1);
                if (TextUtils.isDigitsOnly(codeStr2)) {
                    errorCode = Integer.valueOf(codeStr2).intValue();
                }
                Log.i("imsdk-db", "DBErrorHandler#getErrorCode errorCode = " + errorCode);
            } else {
                Log.i("imsdk-db", "DBErrorHandler#getErrorCode get none or more than one match result");
            }
            AppMethodBeat.o(16114);
        }
        return errorCode;
    }

    // Deletes the database file together with its journal, shm, wal and master journal files.
    private static boolean deleteDatabaseFiles(File databaseFile) {
        AppMethodBeat.i(16115);
        if (databaseFile == null) {
            AppMethodBeat.o(16115);
            return false;
        }
        // The non-short-circuit | makes every delete run even after an earlier one succeeds; the
        // result is true if any file was removed.
        boolean success = databaseFile.delete() | false | new File(databaseFile.getPath() + "-journal").delete() | new File(databaseFile.getPath() + "-shm").delete() | new File(databaseFile.getPath() + "-wal").delete();
        final File dir = databaseFile.getParentFile();
        if (dir != null) {
            // Files whose names start with "<db name>-mj" are found by listing the parent
            // directory; listFiles returns null if it cannot be read, which the check below skips.
            final String prefix = databaseFile.getName() + "-mj";
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public final boolean accept(File file) {
                    AppMethodBeat.i(16105);
                    boolean startsWith = file.getName().startsWith(prefix);
                    AppMethodBeat.o(16105);
                    return startsWith;
                }
            });
            if (files != null) {
                for (File file : files) {
                    success |= file.delete();
                }
            }
        }
        AppMethodBeat.o(16115);
        return success;
    }
}
