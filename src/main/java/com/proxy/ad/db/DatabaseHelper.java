/*
 * Keeps one shared SQLite helper for the ad SDK database file, opened at schema version 4 with two
 * tables: tb_download for download tasks and tb_addata for cached ad data. A new file gets both
 * tables from onCreate with every column present, while onUpgrade brings older files forward by
 * adding columns in version order. Callers reach the helper through getInstance, which passes
 * AppContextHolder.application to the constructor, so that field must be set before the first
 * call.
 */
package com.proxy.ad.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.proxy.ad.base.app.AppContextHolder;
import com.proxy.ad.log.AdLog;

public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Created lazily on the first getInstance call and reused from then on.
     */
    private static DatabaseHelper instance;

    /**
     * 获取单例对象
     */
    public synchronized static DatabaseHelper getInstance() {
        // The method is synchronized, so concurrent first calls still create only one helper.
        if (instance == null)
            instance = new DatabaseHelper(AppContextHolder.application, "bigo_ads_sdk.db");
        return instance;
    }

    private DatabaseHelper(Context context, String name) {
        // Version 4 is checked against the stored version on open: a new file triggers onCreate,
        // and a lower stored version triggers onUpgrade.
        super(context, name, null, 4);
    }

    @Override public final void onCreate(SQLiteDatabase db) {
        // 下载任务表
        String createDownloadTb = "CREATE TABLE IF NOT EXISTS tb_download ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id TEXT NOT NULL UNIQUE,"
                + "url TEXT NOT NULL UNIQUE,"
                + "filepath TEXT NOT NULL ,"
                + "filename TEXT NOT NULL ,"
                + "saved_size LONG DEFAULT 0 NOT NULL,"
                + "total_size LONG DEFAULT 0 NOT NULL,"
                + "states INTEGER DEFAULT 0 NOT NULL,"
                + "last_endtime LONG DEFAULT 0 NOT NULL,"
                + "download_count INTEGER DEFAULT 0 NOT NULL,"
                + "ext TEXT,"
                + "ctime LONG DEFAULT 0 NOT NULL,"
                + "mtime LONG DEFAULT 0 NOT NULL,"
                + "UNIQUE (filepath,filename));";
        // Besides the unique id and url, the pair of filepath and filename must be unique, so
        // inserting a task that repeats any of these fails on the constraint.
        db.execSQL(createDownloadTb);

        // 广告数据表
        String createBigoAdsSdkTb = "CREATE TABLE IF NOT EXISTS tb_addata ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id TEXT,"
                + "creative_id TEXT NOT NULL,"
                + "pid TEXT NOT NULL,"
                + "slot TEXT NOT NULL,"
                + "ad_type  INTEGER DEFAULT 0 NOT NULL,"
                + "adx_type  INTEGER DEFAULT 0 NOT NULL,"
                + "title TEXT,"
                + "description TEXT,"
                + "cta TEXT,"
                + "landing_url TEXT,"
                + "deeplink_url TEXT,"
                + "des_name TEXT,"
                + "image_url TEXT,"
                + "video_url TEXT,"
                + "video_config TEXT,"
                + "cid LONG DEFAULT 0 NOT NULL,"
                + "sid LONG DEFAULT 0 NOT NULL,"
                + "adx_json TEXT NOT NULL,"
                + "start_time LONG DEFAULT 0 ,"
                + "end_time LONG DEFAULT 0 ,"
                + "expire_time LONG DEFAULT 0 ,"
                + "ad_style INTEGER DEFAULT 0 ,"
                + "dsp_type INTEGER DEFAULT 1 ,"
                + "skip INTEGER DEFAULT 0 ,"
                + "skip_switch INTEGER DEFAULT 1 ,"
                + "series_id TEXT ,"
                + "display_interval LONG DEFAULT 0 ,"
                + "display_total INTEGER DEFAULT 0 ,"
                + "cur_display_num INTEGER DEFAULT 0 ,"
                + "last_display_time LONG DEFAULT 0 ,"
                + "data_hash INTEGER DEFAULT 0 ,"
                + "ad_flag INTEGER DEFAULT 1 ,"
                + "ext TEXT,"
                + "ctime LONG DEFAULT 0 NOT NULL,"
                + "mtime LONG DEFAULT 0 NOT NULL);";
        // Columns that onUpgrade adds are declared here too, so a newly created file already has
        // the version 4 layout and never passes through onUpgrade.
        db.execSQL(createBigoAdsSdkTb);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AdLog.debug("DBHelper", "Upgrading database from version " + oldVersion + " to " + newVersion);

        // Upgrades are cumulative: a file at version 2 runs this block and the next, while a file
        // at version 3 runs only the ad_flag block.
        if (oldVersion < 3) {
            try {
                db.execSQL("ALTER TABLE tb_addata ADD COLUMN ad_style INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE tb_addata ADD COLUMN dsp_type INTEGER DEFAULT 1 ");
                db.execSQL("ALTER TABLE tb_addata ADD COLUMN skip INTEGER DEFAULT 0 ");
                db.execSQL(" ALTER TABLE tb_addata ADD COLUMN skip_switch INTEGER DEFAULT 1 NOT NULL");
                db.execSQL("ALTER TABLE tb_addata ADD COLUMN series_id TEXT");
                db.execSQL("ALTER TABLE tb_addata ADD COLUMN display_interval LONG DEFAULT 0 NOT NULL");
                db.execSQL("ALTER TABLE tb_addata ADD COLUMN display_total INTEGER DEFAULT 0 NOT NULL");
                db.execSQL("ALTER TABLE tb_addata ADD COLUMN cur_display_num INTEGER DEFAULT 0 NOT NULL");
                db.execSQL("ALTER TABLE tb_addata ADD COLUMN data_hash INTEGER DEFAULT 0 NOT NULL");
                db.execSQL("ALTER TABLE tb_addata ADD COLUMN last_display_time LONG DEFAULT 0");
            } catch (Throwable upgradeError) {
                // A failed statement skips the rest of this block and is only logged, so the open
                // still succeeds and the stored version still becomes 4.
                AdLog.error("DBHelper", String.valueOf(upgradeError));
            }
        }
        
        if (oldVersion < 4) {
            try {
                // Existing rows get ad_flag 1, the same default that onCreate declares.
                db.execSQL("ALTER TABLE tb_addata ADD COLUMN ad_flag INTEGER DEFAULT 1");
            } catch (Throwable upgradeError) {
                AdLog.error("DBHelper", String.valueOf(upgradeError));
            }
        }
    }
}
