/*
 * Declares the Room database behind the web cache: it exposes ConfigDao and ResDao, keeps one
 * process-wide instance, and upgrades version-1 files through MIGRATION_1_2. Room builds the
 * concrete WebcacheDB_Impl class when getInstance first runs.
 */
package sg.bigo.web.webcache.core.cache.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.tencent.matrix.trace.core.AppMethodBeat;

public abstract class WebcacheDB extends RoomDatabase {
    private static volatile WebcacheDB instance;
    /**
     * Adds a nullable headers column to web_res; old rows get NULL there, which fits the nullable
     * headers column that WebcacheDB_Impl's schema check expects.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override // androidx.room.migration.Migration
        public final void migrate(SupportSQLiteDatabase db) {
            AppMethodBeat.i(14713);
            db.execSQL("ALTER TABLE web_res ADD COLUMN headers TEXT");
            AppMethodBeat.o(14713);
        }
    };

    public abstract ConfigDao getConfigDao();

    public abstract ResDao getResDao();

    /**
     * Static synchronized already locks WebcacheDB.class, the same monitor as the inner block, so
     * the database is built once; only the first call's context is used, and later callers get the
     * same instance whatever context they pass.
     */
    public static synchronized WebcacheDB getInstance(Context context) {
        WebcacheDB webcacheDB;
        synchronized (WebcacheDB.class) {
            if (instance == null) {
                instance = (WebcacheDB) Room.databaseBuilder(context, WebcacheDB.class, "webcache.db").addMigrations(MIGRATION_1_2).build();
            }
            webcacheDB = instance;
        }
        return webcacheDB;
    }
}
