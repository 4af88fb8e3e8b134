/*
 * SQLite open helper for the stats cache; table creation and upgrades are delegated to
 * StatCacheManager. The file name lives in a static field, so initDbName must run before the
 * constructor and before dropDatabase, because both of them read that field.
 */
package sg.bigo.sdk.blivestat.cache;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.log.LogDelegate;
import sg.bigo.sdk.blivestat.utils.SdkUtils;

public class StatCacheDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes SQLite call onUpgrade with the stored old version.
     */
    private static final int DB_VERSION = 4;

    private static String dbName;//数据库文件名，按传入的进程名区分

    StatCacheDbHelper(Context context, DatabaseErrorHandler errorHandler) {
        super(context, dbName, null, DB_VERSION, errorHandler);

        new StringBuilder("StatCacheDbHelper :").append(dbName);
    }

    static void dropDatabase() {

        Context context = AppContext.getApplicationContext();

        // Without an application context nothing is deleted and nothing is logged.
        if (context == null) return;

        context.deleteDatabase(dbName);

        LogDelegate.error("BLiveStatisSDK", "drop statsdb:" + dbName);
    }

    static void initDbName(String processName) {

        String name = SdkUtils.substringAfterLast(processName, ":");

        // When SdkUtils.isValidHost rejects the process name, its part after the last ":" goes
        // into a per-process file name; otherwise the shared "bigo_stats.db" is used.
        dbName = !SdkUtils.isValidHost(processName) ? "bigo_stats_" + name + ".db" : "bigo_stats.db";
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        StatCacheManager.onCreateTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        StatCacheManager.onUpgradeTable(sqLiteDatabase, oldVersion);
    }
}
