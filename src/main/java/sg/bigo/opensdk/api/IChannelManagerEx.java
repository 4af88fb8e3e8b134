/*
 * Extends the channel manager with internal hooks for preparation, connection-state and mic-user
 * updates, callback registration, role correction, user-list query results and release.
 */
package sg.bigo.opensdk.api;

import java.util.Map;

import sg.bigo.opensdk.api.struct.ChannelMicUser;

public interface IChannelManagerEx extends IChannelManager {

    void ensurePrepared();

    void onConnectionStateChanged(int state, int reason);

    void onMicUserUpdate(long channelId, Map<Long, ChannelMicUser> channelUsers);

    Map<Long, ChannelMicUser> getChannelUser();

    /**
     * Callbacks added here receive IChannelCallback events until they are removed with
     * removeChannelCallback.
     */
    void addChannelCallback(IChannelCallback channelCallback);

    void removeChannelCallback(IChannelCallback channelCallback);

    void correctClientRole(int serverClientRole);

    void regetChannelReq(long uid, long sessionId);

    void onQueryChannelUserListResult(long[] res);

    void onQueryChannelUserListTimeout(long[] req);

    void release();
}
