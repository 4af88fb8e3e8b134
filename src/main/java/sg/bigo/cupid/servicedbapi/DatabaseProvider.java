package sg.bigo.cupid.servicedbapi;

import android.os.Handler;

/**
 * Hands out the current user's business database and the one thread that its reads and writes
 * are posted to.
 */
public interface DatabaseProvider {
    BaseBusinessDatabase getDatabase();

    Handler getDbHandler();
}
