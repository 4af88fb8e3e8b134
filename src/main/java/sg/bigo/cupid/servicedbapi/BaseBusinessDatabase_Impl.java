package sg.bigo.cupid.servicedbapi;

import android.content.Context;
import android.util.Log;

import androidx.f.a.c_2;
import androidx.room.d_2;
import androidx.room.g;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sg.bigo.cupid.servicedbapi.dao.FriendRequestDao;
import sg.bigo.cupid.servicedbapi.dao.FriendRequestDaoImpl;

/**
 * Room database with the single table FriendRequestDBBean. Every exit path calls AppMethodBeat.o
 * with the id given to AppMethodBeat.i, including before each throw.
 */
public final class BaseBusinessDatabase_Impl extends BaseBusinessDatabase {
    /**
     * Volatile so the unlocked first read in friendRequestDao sees a fully built instance.
     */
    private volatile FriendRequestDao friendRequestDao;

    @Override
    public final c_2 b(androidx.room.a_2 configuration) {
        AppMethodBeat.i(47033);
        g callback = new g(configuration, new g.a_2(1) {
            @Override
            public final void b(androidx.f.a.b_2 db) {
                AppMethodBeat.i(47028);
                // One row per (uid, type) pair; timestamp and name may be null.
                db.c("CREATE TABLE IF NOT EXISTS `FriendRequestDBBean` (`uid` INTEGER NOT NULL, `type` INTEGER NOT NULL, `timestamp` INTEGER, `name` TEXT, `status` INTEGER NOT NULL, PRIMARY KEY(`uid`, `type`))");
                db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here matches the first hash passed with the callback below and
                // must stay in step with it. INSERT OR REPLACE on id 42 keeps a single row however
                // often this runs.
                db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1fe0b057f906cd02199685d4068571ea\")");
                AppMethodBeat.o(47028);
            }

            @Override
            public final void a(androidx.f.a.b_2 db) {
                AppMethodBeat.i(47029);
                // Dropping the table loses every stored friend request.
                db.c("DROP TABLE IF EXISTS `FriendRequestDBBean`");
                AppMethodBeat.o(47029);
            }

            @Override
            public final void d(androidx.f.a.b_2 db) {
                AppMethodBeat.i(47030);
                if (BaseBusinessDatabase_Impl.this.f != null) {
                    int size = BaseBusinessDatabase_Impl.this.f.size();
                    for (int i = 0; i < size; i++) {
                        // callbacks are only fetched, nothing is invoked on them
                        BaseBusinessDatabase_Impl.this.f.get(i);
                    }
                }
                AppMethodBeat.o(47030);
            }

            @Override
            public final void c(androidx.f.a.b_2 db) {
                AppMethodBeat.i(47031);
                // The database is stored before the tracker setup runs against it.
                BaseBusinessDatabase_Impl.this.a = db;
                initInvalidationTracker(BaseBusinessDatabase_Impl.this, db);
                if (BaseBusinessDatabase_Impl.this.f != null) {
                    int size = BaseBusinessDatabase_Impl.this.f.size();
                    for (int i = 0; i < size; i++) {
                        // callbacks are only fetched, nothing is invoked on them
                        BaseBusinessDatabase_Impl.this.f.get(i);
                    }
                }
                AppMethodBeat.o(47031);
            }

            @Override
            public final void e(androidx.f.a.b_2 db) {
                AppMethodBeat.i(47032);
                HashMap<String, androidx.room.a.a_2.a_3> hashMap = new HashMap<>(5);
                // The last argument is the primary key position: uid is 1 and type is 2, matching
                // PRIMARY KEY(uid, type). The other columns use 0, meaning they are not in the
                // key.
                hashMap.put("uid", new androidx.room.a.a_2.a_3("uid", "INTEGER", true, 1));
                hashMap.put("type", new androidx.room.a.a_2.a_3("type", "INTEGER", true, 2));
                hashMap.put("timestamp", new androidx.room.a.a_2.a_3("timestamp", "INTEGER", false, 0));
                hashMap.put("name", new androidx.room.a.a_2.a_3("name", "TEXT", false, 0));
                hashMap.put("status", new androidx.room.a.a_2.a_3("status", "INTEGER", true, 0));
                // No foreign keys or indices are expected, so adding an index to the existing
                // table fails this check.
                androidx.room.a.a_2 expected = new androidx.room.a.a_2("FriendRequestDBBean", hashMap, new HashSet<androidx.room.a.a_2.b_2>(0), new HashSet<androidx.room.a.a_2.d_2>(0));
                Map<String, androidx.room.a.a_2.a_3> columns = androidx.room.a.a_2.b(db, "FriendRequestDBBean");
                Set<androidx.room.a.a_2.b_2> foreignKeys = androidx.room.a.a_2.a(db, "FriendRequestDBBean");
                Set<androidx.room.a.a_2.d_2> indices = androidx.room.a.a_2.c(db, "FriendRequestDBBean");
                androidx.room.a.a_2 existing = new androidx.room.a.a_2("FriendRequestDBBean", columns, foreignKeys, indices);
                // A table shape that differs from the expected one throws and lists both shapes.
                if (!expected.equals(existing)) {
                    IllegalStateException illegalStateException = new IllegalStateException("Migration didn't properly handle FriendRequestDBBean(sg.bigo.cupid.servicedbapi.bean.FriendRequestDBBean).\n Expected:\n" + expected + "\n Found:\n" + existing);
                    AppMethodBeat.o(47032);
                    throw illegalStateException;
                }
                AppMethodBeat.o(47032);
            }
        }, "1fe0b057f906cd02199685d4068571ea", "67ae15c6c432b31575d823a4a9e0b776");
        Context context = configuration.b;
        c_2.b_2.a_2 builder = new c_2.b_2.a_2(context);
        builder.b = configuration.c;
        builder.c = callback;
        // This check cannot fail here because callback was assigned just above.
        if (builder.c == null) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Must set a callback to create the configuration.");
            AppMethodBeat.o(47033);
            throw illegalArgumentException;
        } else if (builder.a != null) {
            c_2 openHelper = configuration.a.a(new c_2.b_2(builder.a, builder.b, builder.c));
            AppMethodBeat.o(47033);
            return openHelper;
        } else {
            IllegalArgumentException illegalArgumentException2 = new IllegalArgumentException("Must set a non-null context to create the configuration.");
            AppMethodBeat.o(47033);
            throw illegalArgumentException2;
        }
    }

    @Override
    public final d_2 a() {
        AppMethodBeat.i(47034);
        d_2 tracker = new d_2(this, "FriendRequestDBBean");
        AppMethodBeat.o(47034);
        return tracker;
    }

    @Override
    public final FriendRequestDao friendRequestDao() {
        FriendRequestDao dao;
        AppMethodBeat.i(47035);
        // Double-checked locking: the unlocked read is the fast path, and the recheck under the
        // lock ensures only one FriendRequestDaoImpl is created.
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

    // Sets up the temp modification log table on the invalidation tracker once per open database.
    static void initInvalidationTracker(BaseBusinessDatabase_Impl impl, androidx.f.a.b_2 db) {
        AppMethodBeat.i(47036);
        d_2 tracker = impl.d;
        synchronized (tracker) {
            try {
                if (tracker.g) {
                    Log.e("ROOM", "Invalidation tracker is initialized twice :/.");
                } else {
                    db.a();
                    try {
                        // Temp storage is kept in memory, and triggers may fire recursively.
                        db.c("PRAGMA temp_store = MEMORY;");
                        db.c("PRAGMA recursive_triggers='ON';");
                        db.c("CREATE TEMP TABLE room_table_modification_log(version INTEGER PRIMARY KEY AUTOINCREMENT, table_id INTEGER)");
                        db.c();
                    } catch (Throwable th) {
                        // db.b() runs on both the failure and the success path. A failure is
                        // rethrown and leaves tracker.g false.
                        db.b();
                        AppMethodBeat.o(47036);
                        throw th;
                    }
                    db.b();
                    tracker.a(db);
                    // Keeps only the highest version per table_id. For example, rows (1,t0),
                    // (2,t0), (3,t1) leave (2,t0) and (3,t1).
                    tracker.h = db.a("DELETE FROM room_table_modification_log WHERE version NOT IN( SELECT MAX(version) FROM room_table_modification_log GROUP BY table_id)");
                    // Set last, so the flag is true only after every step has succeeded.
                    tracker.g = true;
                }
            } catch (Throwable th) {
                AppMethodBeat.o(47036);
                throw th;
            }
        }
        AppMethodBeat.o(47036);
    }
}
