/*
 * Maps FriendRequest objects to and from rows of the FriendRequestDBBean table through Room. The
 * constructor builds three statement adapters over the shared RoomDatabase, one each for
 * insert-or-replace, delete and update, and each binds an entity's fields to positional
 * parameters. The write methods run one adapter inside a transaction of their own. The query
 * methods bind a time window and paging values into a pooled query and map each cursor row back
 * into a new FriendRequest. Delete and update find rows by uid and type together.
 */
package sg.bigo.cupid.servicedbapi.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.cupid.servicedbapi.bean.FriendRequest;

public final class FriendRequestDaoImpl implements FriendRequestDao {
    /**
     * Writes all five columns with INSERT OR REPLACE, so a row that clashes with an existing one
     * on a unique constraint replaces that row instead of failing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfFriendRequestDBBean;
    private final RoomDatabase __db;
    /**
     * Binds only uid and type, so the entity's other fields have no effect on which row is
     * deleted.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFriendRequestDBBean;
    /**
     * Binds seven parameters: the five new column values, then uid and type again for the WHERE
     * clause.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfFriendRequestDBBean;

    public FriendRequestDaoImpl(RoomDatabase database) {
        AppMethodBeat.i(47040);
        this.__db = database;
        this.__insertionAdapterOfFriendRequestDBBean = new EntityInsertionAdapter(database) {
            @Override
            public final void bind(SupportSQLiteStatement statement, Object value) {
                AppMethodBeat.i(47037);
                // Parameter positions 1 to 5 follow the column order in createQuery: uid, type,
                // timestamp, name, status.
                FriendRequest entity = (FriendRequest) value;
                statement.bindLong(1, entity.uid);
                statement.bindLong(2, entity.type);
                // timestamp is a boxed Long and may be null, so it is bound as SQL NULL instead of
                // being unboxed, which would throw.
                if (entity.timestamp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.timestamp.longValue());
                }

                // name is checked the same way, so a missing name is stored as SQL NULL.
                if (entity.name == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.name);
                }

                statement.bindLong(5, entity.status);
                AppMethodBeat.o(47037);
            }

            @Override
            public final String createQuery() {
                return "INSERT OR REPLACE INTO `FriendRequestDBBean`(`uid`,`type`,`timestamp`,`name`,`status`) VALUES (?,?,?,?,?)";
            }
        };
        this.__deletionAdapterOfFriendRequestDBBean = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public final void bind(SupportSQLiteStatement statement, Object value) {
                AppMethodBeat.i(47038);
                FriendRequest entity = (FriendRequest) value;
                statement.bindLong(1, entity.uid);
                statement.bindLong(2, entity.type);
                AppMethodBeat.o(47038);
            }

            @Override
            public final String createQuery() {
                return "DELETE FROM `FriendRequestDBBean` WHERE `uid` = ? AND `type` = ?";
            }
        };
        this.__updateAdapterOfFriendRequestDBBean = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public final void bind(SupportSQLiteStatement statement, Object value) {
                AppMethodBeat.i(47039);
                FriendRequest entity = (FriendRequest) value;
                statement.bindLong(1, entity.uid);
                statement.bindLong(2, entity.type);
                if (entity.timestamp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.timestamp.longValue());
                }

                if (entity.name == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.name);
                }

                statement.bindLong(5, entity.status);
                // Positions 6 and 7 repeat the entity's own uid and type, so the row is located by
                // its current key and those two columns are rewritten with the values they already
                // hold; OR ABORT aborts this statement on a constraint failure.
                statement.bindLong(6, entity.uid);
                statement.bindLong(7, entity.type);
                AppMethodBeat.o(47039);
            }

            @Override
            public final String createQuery() {
                return "UPDATE OR ABORT `FriendRequestDBBean` SET `uid` = ?,`type` = ?,`timestamp` = ?,`name` = ?,`status` = ? WHERE `uid` = ? AND `type` = ?";
            }
        };
        AppMethodBeat.o(47040);

    }

    @Override
    public void insert(FriendRequest request) {
        AppMethodBeat.i(47041);
        // endTransaction in finally always closes the transaction; setTransactionSuccessful is
        // reached only if the insert returned normally, so an insert that throws is rolled back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfFriendRequestDBBean.insert(request);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            AppMethodBeat.o(47041);
        }
    }

    @Override
    public void update(FriendRequest request) {
        AppMethodBeat.i(47042);
        this.__db.beginTransaction();
        try {
            // handle runs the UPDATE for this one entity; if no row matches its uid and type,
            // nothing changes and no exception is raised.
            this.__updateAdapterOfFriendRequestDBBean.handle(request);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            AppMethodBeat.o(47042);
        }
    }

    @Override
    public List<FriendRequest> queryByTypeOne(long currentTime, long period, int offset, int limit) {
        AppMethodBeat.i(47043);
        // Keeps type 1 rows where currentTime - timestamp < period, newest first, skipping offset
        // rows and returning at most limit. Example: currentTime 10000 and period 3000 keep
        // timestamps above 7000, while 7000 itself gives 3000, which is not < 3000. A NULL
        // timestamp makes the comparison NULL, so that row is never returned. A timestamp after
        // currentTime gives a negative difference and passes.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM friendrequestdbbean WHERE type = 1 and (? - timestamp) < ? ORDER BY timestamp DESC LIMIT ?,?", 4);
        query.bindLong(1, currentTime);
        query.bindLong(2, period);
        query.bindLong(3, offset);
        query.bindLong(4, limit);
        Cursor cursor = this.__db.query(query);
        try {
            // Column indexes are looked up by name once, before the loop; getColumnIndexOrThrow
            // throws if the result lacks a column.
            int uidIndex = cursor.getColumnIndexOrThrow("uid");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int statusIndex = cursor.getColumnIndexOrThrow("status");
            // An empty result yields an empty list, never null.
            ArrayList requests = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long uid = cursor.getLong(uidIndex);
                int type = cursor.getInt(typeIndex);
                // The isNull check keeps a NULL timestamp as null instead of reading it as a
                // number; name may likewise come back null.
                Long timestamp = cursor.isNull(timestampIndex) ? null : Long.valueOf(cursor.getLong(timestampIndex));
                String name = cursor.getString(nameIndex);
                int status = cursor.getInt(statusIndex);
                requests.add(new FriendRequest(uid, type, timestamp, name, status));
            }

            return requests;
        } finally {
            // Both steps run even if mapping a row throws, so the cursor is closed and the query
            // goes back to Room's pool.
            cursor.close();
            query.release();
            AppMethodBeat.o(47043);
        }
    }

    @Override
    public List<FriendRequest> queryByTypeTwo(long currentTime, long period, int offset, int limit) {
        AppMethodBeat.i(47044);
        // Same window and paging rules as queryByTypeOne, limited to type 2 rows.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM friendrequestdbbean WHERE type = 2 and (? - timestamp) < ? ORDER BY timestamp DESC LIMIT ?,?", 4);
        query.bindLong(1, currentTime);
        query.bindLong(2, period);
        query.bindLong(3, offset);
        query.bindLong(4, limit);
        Cursor cursor = this.__db.query(query);
        try {
            int uidIndex = cursor.getColumnIndexOrThrow("uid");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int statusIndex = cursor.getColumnIndexOrThrow("status");
            ArrayList requests = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long uid = cursor.getLong(uidIndex);
                int type = cursor.getInt(typeIndex);
                Long timestamp = cursor.isNull(timestampIndex) ? null : Long.valueOf(cursor.getLong(timestampIndex));
                String name = cursor.getString(nameIndex);
                int status = cursor.getInt(statusIndex);
                requests.add(new FriendRequest(uid, type, timestamp, name, status));
            }

            return requests;
        } finally {
            cursor.close();
            query.release();
            AppMethodBeat.o(47044);
        }
    }

    @Override
    public FriendRequest findPendingByUid(long currentTime, long period, long targetUid) {
        AppMethodBeat.i(47045);
        // Looks for type 2 rows of one uid with status 1 inside the same time window. There is no
        // ORDER BY, so when several rows match, the query does not fix which one moveToFirst
        // reads; the method returns null when none match.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM friendrequestdbbean WHERE type = 2 and (? - timestamp) < ? and uid = ? and status = 1", 3);
        query.bindLong(1, currentTime);
        query.bindLong(2, period);
        query.bindLong(3, targetUid);
        Cursor cursor = this.__db.query(query);
        try {
            int uidIndex = cursor.getColumnIndexOrThrow("uid");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int statusIndex = cursor.getColumnIndexOrThrow("status");
            FriendRequest request = null;
            if (cursor.moveToFirst()) {
                long uid = cursor.getLong(uidIndex);
                int type = cursor.getInt(typeIndex);
                Long timestamp = cursor.isNull(timestampIndex) ? null : Long.valueOf(cursor.getLong(timestampIndex));
                String name = cursor.getString(nameIndex);
                int status = cursor.getInt(statusIndex);
                request = new FriendRequest(uid, type, timestamp, name, status);
            }

            return request;
        } finally {
            cursor.close();
            query.release();
            AppMethodBeat.o(47045);
        }
    }
}
