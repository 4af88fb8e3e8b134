package sg.bigo.cupid.servicedbapi;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.servicedbapi.dao.FriendRequestDao;

/**
 * The business database of one user (its friend requests), one file per uid; Room builds it
 * through BaseBusinessDatabase_Impl.
 */
public abstract class BaseBusinessDatabase extends RoomDatabase {
    public static final Companion companion = new Companion();

    public abstract FriendRequestDao friendRequestDao();

    public static final class Companion {
        private Companion() {
        }

        /** Opens the database of the given uid. */
        public BaseBusinessDatabase getDatabase(long uid) {
            return Room.databaseBuilder(AppContext.getApplicationContext(), BaseBusinessDatabase.class,
                    "cupid_business_" + uid + ".db").build();
        }
    }
}
