/*
 * Implements BaseBusinessDatabase on Room over a single table, FriendRequestDBBean, keyed by the
 * pair (uid, type). createOpenHelper gives Room a delegate for schema version 1 that creates,
 * drops and validates that table. Each time the database opens, the delegate stores it in
 * mDatabase and initialises the invalidation tracker. The DAO is built lazily and shared.
 * clearAllTables empties the table inside one transaction.
 */
package sg.bigo.cupid.servicedbapi;

import android.content.Context;
import android.util.Log;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sg.bigo.cupid.servicedbapi.dao.FriendRequestDao;
import sg.bigo.cupid.servicedbapi.dao.FriendRequestDaoImpl;

public final class BaseBusinessDatabase_Impl extends BaseBusinessDatabase {
    private volatile FriendRequestDao friendRequestDao;

    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        AppMethodBeat.i(47033);
        // The delegate's version is 1. The first of the two strings passed after it is the same
        // value written into room_master_table at creation, and RoomOpenHelper checks the stored
        // hash against it when it opens the database.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase db) {
                AppMethodBeat.i(47028);
                // The composite primary key allows one row per (uid, type) pair, so a second
                // insert for the same pair conflicts. timestamp and name may be null; the other
                // columns may not.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FriendRequestDBBean` (`uid` INTEGER NOT NULL, `type` INTEGER NOT NULL, `timestamp` INTEGER, `name` TEXT, `status` INTEGER NOT NULL, PRIMARY KEY(`uid`, `type`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // id 42 is the single fixed key of the master row, and INSERT OR REPLACE keeps
                // that table at exactly one row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1fe0b057f906cd02199685d4068571ea\")");
                AppMethodBeat.o(47028);
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase db) {
                AppMethodBeat.i(47029);
                // Only the entity table is dropped; room_master_table is left in place.
                db.execSQL("DROP TABLE IF EXISTS `FriendRequestDBBean`");
                AppMethodBeat.o(47029);
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase db) {
                AppMethodBeat.i(47030);
                if (BaseBusinessDatabase_Impl.this.mCallbacks != null) {
                    int size = BaseBusinessDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        // callbacks are only fetched, nothing is invoked on them
                        BaseBusinessDatabase_Impl.this.mCallbacks.get(i);
                    }
                }
                AppMethodBeat.o(47030);
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase db) {
                AppMethodBeat.i(47031);
                // The opened database is stored before the tracker is initialised, and both happen
                // on every open.
                BaseBusinessDatabase_Impl.this.mDatabase = db;
                initInvalidationTracker(BaseBusinessDatabase_Impl.this, db);
                if (BaseBusinessDatabase_Impl.this.mCallbacks != null) {
                    int size = BaseBusinessDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        // callbacks are only fetched, nothing is invoked on them
                        BaseBusinessDatabase_Impl.this.mCallbacks.get(i);
                    }
                }
                AppMethodBeat.o(47031);
            }

            @Override
            public final void validateMigration(SupportSQLiteDatabase db) {
                AppMethodBeat.i(47032);
                // The last argument is the column's position in the primary key: uid is 1, type is
                // 2, and 0 marks columns outside the key. The third argument marks NOT NULL,
                // matching the CREATE statement.
                HashMap<String, TableInfo.Column> hashMap = new HashMap<>(5);
                hashMap.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                hashMap.put("type", new TableInfo.Column("type", "INTEGER", true, 2));
                hashMap.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
                hashMap.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                hashMap.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                TableInfo expected = new TableInfo("FriendRequestDBBean", hashMap, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo existing = TableInfo.read(db, "FriendRequestDBBean");
                // Any difference in columns, types, nullability, key positions, foreign keys or
                // indices between the expected and actual table throws. The trace exit is recorded
                // before the throw.
                if (!expected.equals(existing)) {
                    IllegalStateException illegalStateException = new IllegalStateException("Migration didn't properly handle FriendRequestDBBean(sg.bigo.cupid.servicedbapi.bean.FriendRequestDBBean).\n Expected:\n" + expected + "\n Found:\n" + existing);
                    AppMethodBeat.o(47032);
                    throw illegalStateException;
                }
                AppMethodBeat.o(47032);
            }
        }, "1fe0b057f906cd02199685d4068571ea", "67ae15c6c432b31575d823a4a9e0b776");
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build();
        // The factory supplied in the configuration builds the actual SQLite helper, with the
        // RoomOpenHelper as its callback.
        SupportSQLiteOpenHelper openHelper = configuration.sqliteOpenHelperFactory.create(sqliteConfig);
        AppMethodBeat.o(47033);
        return openHelper;
    }

    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        AppMethodBeat.i(47034);
        // The tracker watches only FriendRequestDBBean, so only writes to that table notify
        // observers.
        InvalidationTracker tracker = new InvalidationTracker(this, "FriendRequestDBBean");
        AppMethodBeat.o(47034);
        return tracker;
    }

    @Override
    public final FriendRequestDao friendRequestDao() {
        FriendRequestDao dao;
        AppMethodBeat.i(47035);
        // Double-checked locking: the volatile read lets later calls skip the lock once the DAO
        // exists, and the second null check inside the lock stops two threads from each building
        // one.
        if (this.friendRequestDao != null) {
            dao = this.friendRequestDao;
            AppMethodBeat.o(47035);
            return dao;
        }
        synchronized (this) {
            try {
                if (this.friendRequestDao == null) {
                    this.friendRequestDao = new FriendRequestDaoImpl(this);
                }
                dao = this.friendRequestDao;
            } catch (Throwable th) {
                AppMethodBeat.o(47035);
                throw th;
            }
        }
        AppMethodBeat.o(47035);
        return dao;
    }

    @Override
    public final void clearAllTables() {
        // Room rejects this call on the main thread, and the writable database is opened before
        // the transaction begins.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            // Rows are deleted but the table and its schema remain.
            db.execSQL("DELETE FROM `FriendRequestDBBean`");
            setTransactionSuccessful();
        } finally {
            // endTransaction always runs. If the delete threw before setTransactionSuccessful, the
            // transaction rolls back and no rows are removed.
            endTransaction();
        }
    }

    // Sets up the temp modification log table on the invalidation tracker once per open database
    // (Room's tracker keeps its state to itself and does the set-up).
    static void initInvalidationTracker(BaseBusinessDatabase_Impl impl, SupportSQLiteDatabase db) {
        AppMethodBeat.i(47036);
        impl.internalInitInvalidationTracker(db);
        AppMethodBeat.o(47036);
    }
}
