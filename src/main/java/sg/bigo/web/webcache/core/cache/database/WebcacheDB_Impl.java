/*
 * Concrete Room database for WebcacheDB, which Room finds through the _Impl suffix.
 * createOpenHelper wraps a version-2 delegate in a RoomOpenHelper, which on each open creates
 * tables for a new file, runs migrations for an old one, checks the stored identity hash and then
 * calls onValidateSchema to compare both tables column by column with the expected layout.
 * createInvalidationTracker registers the two tables for change tracking, and the DAO getters
 * lazily build one ConfigDaoImpl and one ResDaoImpl per database, shared by all callers. Every
 * method pairs AppMethodBeat.i and AppMethodBeat.o calls under one id.
 */
package sg.bigo.web.webcache.core.cache.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.HashSet;

public final class WebcacheDB_Impl extends WebcacheDB {
    /**
     * Each DAO is created at most once; volatile lets the unlocked first read in the getters see a
     * fully published instance.
     */
    private volatile ConfigDao configDaoInstance;
    private volatile ResDao resDaoInstance;

    @Override // androidx.room.RoomDatabase
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        AppMethodBeat.i(14720);
        // The 2 passed here is the schema version; a version-1 file reaches it through
        // MIGRATION_1_2 in WebcacheDB before onValidateSchema runs.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public final void onPreMigrate(SupportSQLiteDatabase db) {
                AppMethodBeat.i(14718);
                // Runs before any migration and removes the triggers Room creates to keep FTS
                // tables in sync.
                DBUtil.dropFtsSyncTriggers(db);
                AppMethodBeat.o(14718);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public final void createAllTables(SupportSQLiteDatabase db) {
                AppMethodBeat.i(14714);
                // Fresh files get the version-2 layout directly, headers included, so
                // MIGRATION_1_2 is needed only for files created at version 1. res_id is a plain
                // INTEGER primary key, while web_config's _id autoincrements.
                db.execSQL("CREATE TABLE IF NOT EXISTS `web_res` (`res_id` INTEGER NOT NULL, `project` TEXT, `url` TEXT, `md5` TEXT, `mime` TEXT, `headers` TEXT, `path` TEXT, `recently` INTEGER NOT NULL, PRIMARY KEY(`res_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `web_config` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `config_url` TEXT, `domain` TEXT, `hash` TEXT, `path` TEXT, `recently` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here is the same string passed as the first hash to
                // RoomOpenHelper below; Room compares the two on every open, so both literals must
                // change together with the schema.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4b02ef7c9daabcae7eed1561caae9682')");
                AppMethodBeat.o(14714);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public final void dropAllTables(SupportSQLiteDatabase db) {
                AppMethodBeat.i(14715);
                db.execSQL("DROP TABLE IF EXISTS `web_res`");
                db.execSQL("DROP TABLE IF EXISTS `web_config`");
                if (WebcacheDB_Impl.this.mCallbacks != null) {
                    int size = WebcacheDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        WebcacheDB_Impl.this.mCallbacks.get(i);
                    }
                }
                AppMethodBeat.o(14715);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public final void onCreate(SupportSQLiteDatabase db) {
                AppMethodBeat.i(14716);
                if (WebcacheDB_Impl.this.mCallbacks != null) {
                    int size = WebcacheDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        WebcacheDB_Impl.this.mCallbacks.get(i);
                    }
                }
                AppMethodBeat.o(14716);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public final void onOpen(SupportSQLiteDatabase db) {
                AppMethodBeat.i(14717);
                // Stores the opened handle and starts the invalidation tracker before the
                // callbacks loop, so queries and change tracking use this connection.
                WebcacheDB_Impl.this.mDatabase = db;
                WebcacheDB_Impl.this.internalInitInvalidationTracker(db);
                if (WebcacheDB_Impl.this.mCallbacks != null) {
                    int size = WebcacheDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        WebcacheDB_Impl.this.mCallbacks.get(i);
                    }
                }
                AppMethodBeat.o(14717);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                AppMethodBeat.i(14719);
                // Capacities 8 and 6 equal the column counts of the two tables. Each Column gives
                // name, type, not-null flag, primary-key position, default value and a source
                // flag; for example res_id is INTEGER, not null and the first primary-key column,
                // while headers is nullable TEXT, matching what MIGRATION_1_2 adds.
                HashMap webResColumns = new HashMap(8);
                webResColumns.put("res_id", new TableInfo.Column("res_id", "INTEGER", true, 1, null, 1));
                webResColumns.put("project", new TableInfo.Column("project", "TEXT", false, 0, null, 1));
                webResColumns.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                webResColumns.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
                webResColumns.put("mime", new TableInfo.Column("mime", "TEXT", false, 0, null, 1));
                webResColumns.put("headers", new TableInfo.Column("headers", "TEXT", false, 0, null, 1));
                webResColumns.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                webResColumns.put("recently", new TableInfo.Column("recently", "INTEGER", true, 0, null, 1));
                // The two empty sets mean the table is expected to have no foreign keys and no
                // indices.
                TableInfo expectedWebRes = new TableInfo("web_res", webResColumns, new HashSet(0), new HashSet(0));
                TableInfo foundWebRes = TableInfo.read(db, "web_res");
                // A mismatch stops at the first bad table and returns false with both layouts in
                // the message, and Room then fails the open with that text.
                if (!expectedWebRes.equals(foundWebRes)) {
                    RoomOpenHelper.ValidationResult invalidWebRes = new RoomOpenHelper.ValidationResult(false, "web_res(sg.bigo.web.webcache.core.task.models.WebAppInfo.WebResInfo).\n Expected:\n" + expectedWebRes + "\n Found:\n" + foundWebRes);
                    // Closes the trace bracket on this early return as well, so the i and o calls
                    // stay paired.
                    AppMethodBeat.o(14719);
                    return invalidWebRes;
                }
                HashMap webConfigColumns = new HashMap(6);
                webConfigColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                webConfigColumns.put("config_url", new TableInfo.Column("config_url", "TEXT", false, 0, null, 1));
                webConfigColumns.put("domain", new TableInfo.Column("domain", "TEXT", false, 0, null, 1));
                webConfigColumns.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, 1));
                webConfigColumns.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                webConfigColumns.put("recently", new TableInfo.Column("recently", "INTEGER", true, 0, null, 1));
                TableInfo expectedWebConfig = new TableInfo("web_config", webConfigColumns, new HashSet(0), new HashSet(0));
                TableInfo foundWebConfig = TableInfo.read(db, "web_config");
                if (!expectedWebConfig.equals(foundWebConfig)) {
                    RoomOpenHelper.ValidationResult invalidWebConfig = new RoomOpenHelper.ValidationResult(false, "web_config(sg.bigo.web.webcache.core.task.models.WebConfigInfo).\n Expected:\n" + expectedWebConfig + "\n Found:\n" + foundWebConfig);
                    AppMethodBeat.o(14719);
                    return invalidWebConfig;
                }
                // Reached only when both tables match; a valid result needs no message.
                RoomOpenHelper.ValidationResult valid = new RoomOpenHelper.ValidationResult(true, null);
                AppMethodBeat.o(14719);
                return valid;
            }
        }, "4b02ef7c9daabcae7eed1561caae9682", "0db4de91dc7110c25344643cc2ac3ad5");
        // Builds the open-helper configuration with the file name and the RoomOpenHelper as
        // callback, so create, upgrade and open events from the factory's helper go through the
        // delegate above.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        SupportSQLiteOpenHelper helper = configuration.sqliteOpenHelperFactory.create(builder.build());
        AppMethodBeat.o(14720);
        return helper;
    }

    @Override // androidx.room.RoomDatabase
    public final InvalidationTracker createInvalidationTracker() {
        AppMethodBeat.i(14721);
        // The two empty maps mean no shadow tables and no views; only web_res and web_config are
        // watched for changes.
        InvalidationTracker tracker = new InvalidationTracker(this, new HashMap(0), new HashMap(0), "web_res", "web_config");
        AppMethodBeat.o(14721);
        return tracker;
    }

    @Override // sg.bigo.web.webcache.core.cache.database.WebcacheDB
    public final ConfigDao getConfigDao() {
        ConfigDao configDao;
        AppMethodBeat.i(14722);
        // Fast path with no lock once the DAO exists; the volatile field makes the published
        // object visible here.
        if (this.configDaoInstance != null) {
            ConfigDao cached = this.configDaoInstance;
            AppMethodBeat.o(14722);
            return cached;
        }
        // A second null check inside the lock stops two threads that both missed the fast path
        // from building two DAOs.
        synchronized (this) {
            try {
                if (this.configDaoInstance == null) {
                    this.configDaoInstance = new ConfigDaoImpl(this);
                }
                configDao = this.configDaoInstance;
            } catch (Throwable th) {
                AppMethodBeat.o(14722);
                throw th;
            }
        }
        AppMethodBeat.o(14722);
        return configDao;
    }

    @Override // sg.bigo.web.webcache.core.cache.database.WebcacheDB
    public final ResDao getResDao() {
        ResDao resDao;
        AppMethodBeat.i(14723);
        // Same double-checked pattern as getConfigDao, under the same lock on this database.
        if (this.resDaoInstance != null) {
            ResDao cached = this.resDaoInstance;
            AppMethodBeat.o(14723);
            return cached;
        }
        synchronized (this) {
            try {
                if (this.resDaoInstance == null) {
                    this.resDaoInstance = new ResDaoImpl(this);
                }
                resDao = this.resDaoInstance;
            } catch (Throwable th) {
                AppMethodBeat.o(14723);
                throw th;
            }
        }
        AppMethodBeat.o(14723);
        return resDao;
    }
}
