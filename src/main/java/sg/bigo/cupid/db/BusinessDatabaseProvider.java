/*
 * Supplies the business database for the current ProtoConfig uid, plus a lazily started
 * background-thread Handler for database work.
 */
package sg.bigo.cupid.db;

import android.os.Handler;
import android.os.HandlerThread;

import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.servicedbapi.BaseBusinessDatabase;
import sg.bigo.cupid.servicedbapi.DatabaseProvider;
import sg.bigo.log.Log;

public final class BusinessDatabaseProvider implements DatabaseProvider {
    private long uid;
    private BaseBusinessDatabase database;
    private volatile Handler dbHandler = null;

    @Override
    public final BaseBusinessDatabase getDatabase() {
        // The database is reopened whenever the uid changes. The cached uid starts at 0, so a
        // first call while ProtoConfig's uid is 0 skips this branch, and the null check below
        // opens the database instead.
        if (uid != ProtoConfig.getUid()) {
            uid = ProtoConfig.getUid();
            database = BaseBusinessDatabase.companion.getDatabase(uid);
            Log.i("BusinessDBApiImpl", "[getDatabase] change db for ui: $curUid");
        }
        if (database == null) {
            database = BaseBusinessDatabase.companion.getDatabase(ProtoConfig.getUid());
        }
        return database;
    }

    @Override
    public final Handler getDbHandler() {
        // Double-checked locking on the volatile field starts at most one HandlerThread per
        // provider.
        if (dbHandler == null) {
            synchronized (this) {
                if (dbHandler == null) {
                    final HandlerThread handlerThread = new HandlerThread("cupid-db-thread");
                    handlerThread.start();
                    dbHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return dbHandler;
    }
}
