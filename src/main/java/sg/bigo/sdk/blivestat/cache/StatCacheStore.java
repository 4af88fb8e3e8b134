/*
 * Static entry point to the stats cache database. initDb picks the file name and creates the
 * helper, and installs a corruption handler that drops the file and initializes again. Insert,
 * delete, load, trim and clear all delegate to StatCacheManager. getWritableDb and getReadableDb
 * throw until initDb has run, so it must be called first.
 */
package sg.bigo.sdk.blivestat.cache;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.PriorityBlockingQueue;

import sg.bigo.sdk.blivestat.log.LogDelegate;
import sg.bigo.sdk.blivestat.utils.HashUtil;

/**
 * 统计缓存数据库入口
 *
 */

public class StatCacheStore {
    private static StatCacheDbHelper dbHelper;

    /**
     * Once set, later corruption callbacks return at once; nothing shown here resets it.
     */
    private static boolean recovering;//避免多次删除数据库

    public static long queryCount(int priority) {

        // Returns StatCacheManager.getDivideTime for the given priority.
        long count = StatCacheManager.getDivideTime(priority);

        return count;
    }

    public static PriorityBlockingQueue<StatCacheEntry> loadEntries(long priority, boolean gtForAfter, int eventSize) {

        return StatCacheManager.getDataBeforeTime(priority, gtForAfter, eventSize);
    }

    /**
     * clearAll
     */
    public static void clearAll() {
        StatCacheManager.cleanup();
    }

    public static void trimEntries(final int limitLeastBytes, final int maxLength) {
        StatCacheManager.setExpireTimeAndMaxCount(limitLeastBytes, maxLength);
    }

    public static void initDb(final Context context, final String dbName) {
        StatCacheDbHelper.initDbName(dbName);
        dbHelper = new StatCacheDbHelper(context,
                new DatabaseErrorHandler() {
                    @Override
                    public void onCorruption(SQLiteDatabase sqLiteDatabase) {
                        if (recovering) {
                            return;
                        }
                        LogDelegate.error("BLiveStatisSDK", "statdb error happen:" + sqLiteDatabase.getPath());
                        // Set before dropping the database, so a corruption report raised during
                        // recovery does not start a second drop.
                        recovering = true;
                        StatCacheDbHelper.dropDatabase();
                        // Re-running initDb with the same arguments replaces dbHelper with one
                        // built on a fresh file.
                        initDb(context, dbName);
                    }
                });
    }

    /**
     * 删除一条
     */
    public static boolean delete(StatCacheEntry delEvent) {

        boolean delete = StatCacheManager.delete(delEvent);

        return delete;
    }

    /**
     * 插入一条
     */
    public static boolean insert(StatCacheEntry inEvent) {

        // A null entry returns false without reaching StatCacheManager.
        if (inEvent == null) return false;

        boolean result = StatCacheManager.insert(inEvent);

        return result;
    }

    static SQLiteDatabase getWritableDb() {
        checkInit();
        return dbHelper.getWritableDatabase();
    }

    static SQLiteDatabase getReadableDb() {
        checkInit();
        return dbHelper.getReadableDatabase();
    }

    public static String generateKey() {

        String key;

        try {
            // The hashed input combines a random UUID, the elapsed time and a random int below
            // 10,000,000; if hashing throws, the fallback is the UUID's 32 hex characters with the
            // dashes removed.
            key = HashUtil.md5(UUID.randomUUID().toString() + SystemClock.elapsedRealtime() + new Random().nextInt(10_000_000));
        } catch (Exception e) {
            LogDelegate.error("BLiveStatisSDK", "stat cache generate key e:" + e.getLocalizedMessage());
            key = UUID.randomUUID().toString().replace("-", "");
        }
        if (key.length() > 32) {
            key = key.substring(0, 31);
        }
        return key;
    }


    private static void checkInit() {
        if (dbHelper == null) {
            // Thrown whenever getWritableDb or getReadableDb is called before initDb.
            throw new IllegalArgumentException("statDb has not been init !!!! should call initStatDb first");
        }
    }
}
