package sg.bigo.cupid.servicedbapi.bean;

import androidx.annotation.NonNull;

/**
 * One friend request, a row of the table FriendRequestDBBean: the peer, the request's type and
 * status (FriendRequestFlags.Status), its time in milliseconds and the name it came with.
 */
public final class FriendRequest {
    public long uid;
    public int type;
    public Long timestamp;
    public String name;
    public int status;

    public FriendRequest(long uid, int type, Long timestamp, String name, int status) {
        this.uid = uid;
        this.type = type;
        this.timestamp = timestamp;
        this.name = name;
        this.status = status;
    }

    @NonNull
    @Override
    public String toString() {
        return "FriendRequest{uid=" + uid + ", type=" + type + ", timestamp=" + timestamp + ", name=" + name
                + ", status=" + status + "}";
    }
}
