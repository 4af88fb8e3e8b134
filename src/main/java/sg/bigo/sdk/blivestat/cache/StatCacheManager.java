/*
 * Keeps statistics entries in a SQLite table named stat_cache, each row holding a key, a byte
 * blob, its length, a priority, a creation time and a data type. Inserts and deletes are not
 * written at once: they wait in two in-memory queues, and each queue is drained into the table in
 * a single transaction. A drain runs from a task scheduled one second after an entry is queued, or
 * at once on the caller's thread when more than 20 entries are waiting. Reads flush pending
 * deletes first and then add still-pending inserts to the rows they return, so callers see queued
 * changes. cleanup trims the table by age and then by row count, using the bounds set through
 * setExpireTimeAndMaxCount.
 */
package sg.bigo.sdk.blivestat.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.Semaphore;

import sg.bigo.sdk.blivestat.log.LogDelegate;
import sg.bigo.sdk.blivestat.log.SdkLogger;
import sg.bigo.sdk.blivestat.utils.TaskExecutor;

class StatCacheManager {
    private static String keyColumn = "value_key";
    private static String lengthColumn = "value_length";
    private static String valueColumn = "value";
    private static String priorityColumn = "priority";
    private static String createTimeColumn = "create_time";
    private static String dataTypeColumn = "data_type";
    /**
     * Age limit used by deleteExpireData; the default equals 14 days under the formula in
     * setExpireTimeAndMaxCount (14 × 86400000).
     */
    private static volatile long expireTimeMillis = 1209600000L;
    /**
     * Row count that deleteExceedCacheData trims the table down to, keeping the newest rows by
     * create_time.
     */
    private static volatile long maxCacheCount = 100000L;

    /**
     * Column list only; onCreateTable prefixes it with "CREATE TABLE IF NOT EXISTS stat_cache".
     * The key is the primary key, so two entries with the same key cannot both be stored.
     */
    private static String createTableSql;
    private static final String upgradeToV4Sql;
    static {
        createTableSql = " (" + keyColumn + " VARCHAR(32) PRIMARY KEY NOT NULL, " + lengthColumn + " INTEGER DEFAULT 0, "
                + valueColumn + " BLOB, " + priorityColumn + " INTEGER DEFAULT 0, "
                + createTimeColumn + " BIGINT(64), " + dataTypeColumn + " INTEGER DEFAULT 0  )";

        // Adds the data_type column to tables created before schema version 4; onUpgradeTable runs
        // it only for those versions.
        upgradeToV4Sql = "ALTER TABLE stat_cache ADD COLUMN " + dataTypeColumn + " INTEGER DEFAULT 0;";
    }

    // Inserts and deletes are buffered in memory and written in one transaction,
    // either after a 1 second delay or at once when more than 20 are pending.
    private static ConcurrentLinkedQueue<StatCacheEntry> pendingInsertQueue = new ConcurrentLinkedQueue();
    /**
     * Null when no drain is scheduled. insert checks this field so that a burst of entries shares
     * one scheduled drain instead of scheduling one each.
     */
    private static volatile TaskExecutor.ScheduledTask insertFlushTask = null;
    private static Runnable insertFlushRunnable = new Runnable() {
        public void run() {
            flushInsertQueue();
        }
    };
    /**
     * One permit, so the insert and delete drains never run their transactions at the same time.
     */
    private static Semaphore dbSemaphore = new Semaphore(1);

    private static ConcurrentLinkedQueue<StatCacheEntry> pendingDeleteQueue = new ConcurrentLinkedQueue();
    private static volatile TaskExecutor.ScheduledTask deleteFlushTask = null;
    private static Runnable deleteFlushRunnable = new Runnable() {
        public void run() {
            flushDeleteQueue();
        }
    };


    /**
     * The statement uses IF NOT EXISTS, so calling this on a database that already has the table
     * succeeds and changes nothing. Returns false only if execSQL throws.
     */
    static boolean onCreateTable(SQLiteDatabase db) {
        String createSql = "CREATE TABLE IF NOT EXISTS " + "stat_cache" + createTableSql;
        try {
            SdkLogger.debug("BLiveStatisSDK", "onCreate path:" + db.getPath() + ",version=" + db.getVersion());
            db.execSQL(createSql);
        } catch (Exception e) {
            LogDelegate.error("BLiveStatisSDK", "create statCacheTable error:" + e.getMessage());
            return false;
        }
        SdkLogger.debug("BLiveStatisSDK", "onCreate Table sql:" + createSql);
        return true;
    }

    /**
     * Only the step to version 4 exists, so any oldVersion of 4 or more returns true without
     * touching the schema.
     */
    static boolean onUpgradeTable(SQLiteDatabase db, int oldVersion) {
        try {
            SdkLogger.debug("BLiveStatisSDK", "onUpgrade from " + oldVersion + " to 4");
            if (oldVersion < 4) {
                db.execSQL(upgradeToV4Sql);
            }
            return true;
        } catch (Exception e) {
            LogDelegate.error("BLiveStatisSDK", "onUpgrade error:" + e.getMessage());
            return false;
        }
    }


    /**
     * Entries with null data are rejected because the drain reads the data length. True means the
     * entry was queued, not that it has reached the database.
     */
    static boolean insert(StatCacheEntry cacheEntry) {
        if (cacheEntry != null && cacheEntry.getData() != null) {
            pendingInsertQueue.add(cacheEntry);
            // With 21 entries waiting, the scheduled drain is cancelled and the queue is written
            // right away on the calling thread. The drain then schedules the next run itself.
            if (pendingInsertQueue.size() > 20) {
                TaskExecutor.cancel(insertFlushTask);
                insertFlushRunnable.run();
            } else if (insertFlushTask == null) {
                insertFlushTask = TaskExecutor.schedule(insertFlushRunnable, 1000L);
            }
            return true;
        }

        LogDelegate.error("BLiveStatisSDK", "insert value is null ");
        return false;
    }

    /**
     * Returns true whether the entry is dropped from memory or queued for a database delete.
     */
    static boolean delete(StatCacheEntry cacheEntry) {
        if (!TextUtils.isEmpty("stat_cache") && cacheEntry != null) {
            // If the entry is still waiting to be inserted (matched by equals), removing it from
            // the insert queue means it is never written, so no database delete is needed.
            if (pendingInsertQueue.remove(cacheEntry)) {
                SdkLogger.debug("BLiveStatisSDK", "delete data key from memory:" + cacheEntry.getKey());
                return true;
            }
            pendingDeleteQueue.add(cacheEntry);
            if (pendingDeleteQueue.size() > 20) {
                TaskExecutor.cancel(deleteFlushTask);
                deleteFlushRunnable.run();
            } else if (deleteFlushTask == null) {
                deleteFlushTask = TaskExecutor.schedule(deleteFlushRunnable, 1000L);
            }
            return true;
        }

        SdkLogger.debug("BLiveStatisSDK", "delete data from stat_cache error ");
        return false;
    }

    /**
     * With beyond true, rows with create_time at or after createTime are selected; otherwise only
     * rows before it. Newest rows come first, up to limit of them. The returned queue orders
     * entries by StatCacheEntry's natural ordering, not by the SQL ORDER BY. A limit of zero or
     * less gives an empty queue.
     */
    static PriorityBlockingQueue<StatCacheEntry> getDataBeforeTime(long createTime, boolean beyond, int limit) {
        if (TextUtils.isEmpty("stat_cache") || limit <= 0) {
            SdkLogger.debug("BLiveStatisSDK", "getDataBeforeTime TableName:" + "stat_cache");
            return new PriorityBlockingQueue(8);
        }
        String condition = beyond ? " >= " : " < ";
        String sql = "  SELECT " + keyColumn + " ," + createTimeColumn + ", " + priorityColumn + ", "
                + valueColumn + ", " + dataTypeColumn + " FROM " + "stat_cache"
                + " WHERE " + createTimeColumn + condition + createTime + " ORDER BY " + createTimeColumn + " DESC  LIMIT " + limit;
        return queryStatCacheData(sql);
    }

    /**
     * Returns the create_time of the count-th newest row, or -1 when fewer than count rows exist.
     * Example: with rows at 50, 40, 30 and 20 and count 3, the query yields 50, 40, 30, and the
     * last of these gives 30.
     */
    static long getDivideTime(int count) {
        long createTime = -1L;
        if (count <= 0) {
            LogDelegate.error("BLiveStatisSDK", "getDivideTime but limit=" + count);
            return createTime;
        }

        String sql = "  SELECT " + keyColumn + " ," + createTimeColumn + ", " + priorityColumn + ", "
                + valueColumn + " FROM stat_cache"
                + " ORDER BY " + createTimeColumn + " DESC  LIMIT " + count;
        Cursor cursor = StatCacheStore.getReadableDb().rawQuery(sql, null);
        try {
            if (cursor.getCount() >= count) {
                cursor.moveToLast();
                createTime = cursor.getLong(cursor.getColumnIndexOrThrow(createTimeColumn));
            }
        } catch (Exception e) {
            LogDelegate.error("BLiveStatisSDK", "getDivideTime error:" + e.getMessage());
        } finally {
            cursor.close();
        }
        SdkLogger.debug("BLiveStatisSDK", "getDivideTime divideTime is:" + createTime);
        return createTime;
    }

    static synchronized void setExpireTimeAndMaxCount(int dayNum, int maxCount) {
        // Converts days to milliseconds, e.g. dayNum 7 gives 604800000. The new bounds take effect
        // at the next cleanup.
        expireTimeMillis = 86400000L * dayNum;
        maxCacheCount = maxCount;
        LogDelegate.info("BLiveStatisSDK", "setExpireTimeAndMaxCount dayNum=:" + dayNum + " , maxCount=" + maxCount);
    }

    /**
     * Pending deletes are flushed before the query so that rows the caller already removed do not
     * come back from the database.
     */
    private static PriorityBlockingQueue<StatCacheEntry> queryStatCacheData(String sql) {
        PriorityBlockingQueue dataQueue = new PriorityBlockingQueue(8);
        if (!pendingDeleteQueue.isEmpty()) {
            TaskExecutor.cancel(deleteFlushTask);
            deleteFlushTask = null;
            deleteFlushRunnable.run();
        }

        Cursor cursor = StatCacheStore.getReadableDb().rawQuery(sql, null);
        // A row that fails to read is logged and skipped; the remaining rows are still returned.
        while (cursor.moveToNext()) {
            try {
                StatCacheEntry cacheEntry = new StatCacheEntry();
                int keyIndex = cursor.getColumnIndexOrThrow(keyColumn);
                int createTimeIndex = cursor.getColumnIndexOrThrow(createTimeColumn);
                int priorityIndex = cursor.getColumnIndexOrThrow(priorityColumn);
                int valueIndex = cursor.getColumnIndexOrThrow(valueColumn);
                int dataTypeIndex = cursor.getColumnIndexOrThrow(dataTypeColumn);

                String key = cursor.getString(keyIndex);
                long createTime = cursor.getLong(createTimeIndex);
                int priority = cursor.getInt(priorityIndex);
                byte[] data = cursor.getBlob(valueIndex);
                int dataType = cursor.getInt(dataTypeIndex);
                cacheEntry.setKey(key);
                cacheEntry.setCreateTime(createTime);
                cacheEntry.setPriority(priority);
                cacheEntry.setData(data);
                cacheEntry.setDataType(dataType);
                dataQueue.add(cacheEntry);
            } catch (Exception e) {
                LogDelegate.error("BLiveStatisSDK", "getStatCacheData error:" + e.getMessage());
            }
        }
        cursor.close();

        // Entries not yet written are added as they are, without the query's WHERE condition or
        // LIMIT being applied to them.
        if (!pendingInsertQueue.isEmpty()) {
            dataQueue.addAll(pendingInsertQueue);
        }

        SdkLogger.debug("BLiveStatisSDK", "getStatCacheData dataSize is:" + dataQueue.size());
        return dataQueue;
    }

    /**
     * Counts the rows with count(*) under the alias sizeCount. Returns 0 if the count cannot be
     * read.
     */
    static int getDataSizeInDb(SQLiteDatabase db) {
        if (TextUtils.isEmpty("stat_cache")) {
            return 0;
        }

        int size = 0;
        Cursor cursor = null;
        String sql = "SELECT count(*) as " + "sizeCount" + " FROM " + "stat_cache";
        cursor = db.rawQuery(sql, null);
        if (cursor == null) {
            SdkLogger.debug("BLiveStatisSDK", "dataSizeInDb cursor is null, table:" + "stat_cache");
            return size;
        }

        try {
            while (cursor.moveToNext()) {
                size = cursor.getInt(cursor.getColumnIndex("sizeCount"));
            }
        } catch (Exception e) {
            LogDelegate.error("BLiveStatisSDK", "get db size error:" + e.getMessage() + ",table:" + "stat_cache");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        SdkLogger.debug("BLiveStatisSDK", "cacheDB size:" + size);
        return size;
    }


    /**
     * Expired rows are removed first, so the row-count check afterwards sees only what remains.
     */
    static void cleanup() {
        deleteExpireData();
        deleteExceedCacheData();
    }

    /**
     * When the queue is empty, the task field is cleared so that the next insert schedules a fresh
     * drain; this ends the cycle of self-rescheduling below.
     */
    private static void flushInsertQueue() {
        if (pendingInsertQueue.isEmpty()) {
            insertFlushTask = null;
            if (pendingInsertQueue.isEmpty()) {
                return;
            }
        }

        if (TextUtils.isEmpty("stat_cache")) {
            LogDelegate.error("BLiveStatisSDK", "insert data from stat_cache error ");
            return;
        }

        SQLiteDatabase db = StatCacheStore.getWritableDb();
        // The pending entries are moved out of the queue, so entries added later wait
        // for the next flush.
        ConcurrentLinkedQueue<StatCacheEntry> insertQueue = new ConcurrentLinkedQueue<>();
        StatCacheEntry polled;
        // Entries are moved out of the shared queue before the transaction, so inserts arriving
        // during the write go to the next drain.
        while ((polled = pendingInsertQueue.poll()) != null) {
            insertQueue.add(polled);
        }
        long start = SystemClock.elapsedRealtime();
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            for (StatCacheEntry entry : insertQueue) {
                int valueLength = (entry.getData()).length;
                ContentValues cv = new ContentValues();
                cv.put(keyColumn, entry.getKey());
                cv.put(lengthColumn, valueLength);
                cv.put(valueColumn, entry.getData());
                cv.put(priorityColumn, entry.getPriority());
                cv.put(createTimeColumn, entry.getCreateTime());
                cv.put(dataTypeColumn, entry.getDataType());
                // A row whose key already exists fails here without throwing, and the other rows
                // in the batch are still committed.
                db.insert("stat_cache", null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogDelegate.error("BLiveStatisSDK", "insert error:" + e.getMessage());
        } finally {
            db.endTransaction();
            dbSemaphore.release();
        }

        // Another drain is always scheduled one second later; if nothing has been queued by then,
        // that run only clears the task field.
        insertFlushTask = TaskExecutor.schedule(insertFlushRunnable, 1000L);
        long costTime = SystemClock.elapsedRealtime() - start;
        SdkLogger.debug("BLiveStatisSDK", "insert data size:" + insertQueue.size() + ", cost:" + costTime);
    }

    /**
     * Follows the same drain, transaction and reschedule steps as flushInsertQueue, but deletes by
     * key.
     */
    private static void flushDeleteQueue() {
        if (pendingDeleteQueue.isEmpty()) {
            deleteFlushTask = null;
            if (pendingDeleteQueue.isEmpty()) {
                return;
            }
        }

        ConcurrentLinkedQueue<StatCacheEntry> deleteQueue = new ConcurrentLinkedQueue<>();
        StatCacheEntry polled;
        while ((polled = pendingDeleteQueue.poll()) != null) {
            deleteQueue.add(polled);
        }
        SQLiteDatabase db = StatCacheStore.getWritableDb();
        long start = SystemClock.elapsedRealtime();
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            for (StatCacheEntry entry : deleteQueue) {
                // Each key is bound as an argument rather than built into the SQL text. A key with
                // no matching row deletes nothing.
                db.delete("stat_cache", keyColumn + " = ?", new String[]{entry.getKey()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogDelegate.error("BLiveStatisSDK", "deleteAllCache error:" + e.getMessage());
        } finally {
            db.endTransaction();
            dbSemaphore.release();
        }

        deleteFlushTask = TaskExecutor.schedule(deleteFlushRunnable, 1000L);
        long costTime = SystemClock.elapsedRealtime() - start;
        SdkLogger.debug("BLiveStatisSDK", "deleteAllCache size:" + deleteQueue.size() + " ,cost:" + costTime);
    }

    private static void deleteExpireData() {
        long currTimeMillis = System.currentTimeMillis();
        SQLiteDatabase db = StatCacheStore.getWritableDb();
        // Removes rows older than the age limit. Example: with the limit at 1000 and the current
        // time at 5000, rows with create_time below 4000 are deleted.
        String sql = "DELETE FROM " + "stat_cache" + " WHERE ("
                + currTimeMillis + "-" + createTimeColumn + ") > " + expireTimeMillis;
        try {
            db.execSQL(sql);
            LogDelegate.info("BLiveStatisSDK", "deleteExpireData");
        } catch (Exception e) {
            LogDelegate.error("BLiveStatisSDK", "deleteExpireData error:" + e.getMessage() + ",table:" + "stat_cache");
        }
    }

    private static void deleteExceedCacheData() {
        SQLiteDatabase db = StatCacheStore.getWritableDb();
        int dataSize = getDataSizeInDb(db);
        // Nothing is deleted while the row count is below the limit. A table at exactly the limit
        // still runs the delete, which then removes no rows.
        if (dataSize < maxCacheCount) {
            return;
        }

        LogDelegate.info("BLiveStatisSDK", "will deleteExceedCacheData dataSize=" + dataSize);
        // Keeps the maxCacheCount newest keys and deletes the rest. Example: with the limit at
        // 100000 and 100005 rows, the 5 oldest by create_time are removed.
        String sql = "DELETE FROM " + "stat_cache" + " WHERE " + keyColumn + " NOT IN ( SELECT "
                + keyColumn + " FROM " + "stat_cache" + " ORDER BY " + createTimeColumn
                + " DESC  LIMIT " + maxCacheCount + " )";
        try {
            db.execSQL(sql);
            LogDelegate.info("BLiveStatisSDK", "deleteExceedCacheData finish");
        } catch (Exception e) {
            LogDelegate.error("BLiveStatisSDK", "deleteExceedCacheData error:" + e.getMessage() + ",table:" + "stat_cache");
        }
    }
}
