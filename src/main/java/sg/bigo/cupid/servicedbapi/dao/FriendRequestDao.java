package sg.bigo.cupid.servicedbapi.dao;

import java.util.List;

import sg.bigo.cupid.servicedbapi.bean.FriendRequest;

/**
 * The friend requests kept in the table FriendRequestDBBean. The queries take the current time and
 * a period: only rows newer than that period are returned, newest first.
 */
public interface FriendRequestDao {
    /** Adds the request, replacing the row of the same uid and type. */
    void insert(FriendRequest request);

    /** Rewrites the row of the request's uid and type. */
    void update(FriendRequest request);

    /** A page (offset, limit) of the rows of type 1. */
    List<FriendRequest> queryByTypeOne(long currentTime, long period, int offset, int limit);

    /** A page (offset, limit) of the rows of type 2. */
    List<FriendRequest> queryByTypeTwo(long currentTime, long period, int offset, int limit);

    /** The row of type 2 and status 1 of targetUid, or null. */
    FriendRequest findPendingByUid(long currentTime, long period, long targetUid);
}
