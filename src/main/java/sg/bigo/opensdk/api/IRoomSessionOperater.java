/*
 * Room session operations: entering and leaving a room, switching role, kicking users, and editing
 * black and white lists. Each moderation call reports its outcome through a RoomOperateCallback.
 */
package sg.bigo.opensdk.api;

import java.util.Set;

import sg.bigo.opensdk.api.callback.RoomOperateCallback;

/**
 * 房间管理接口
 */
public  interface IRoomSessionOperater {
    void initRoom(int mType, long channelId, long uid, String password);

    void leaveRoom();

    void switchRole(int role);

    void kickUser(int pType, String channelId, Set<Long> kickUids, int enterSecond, RoomOperateCallback cb);

    void kickAll(int pType, String channelId, int enterSecond, RoomOperateCallback cb);

    /**
     * Additions and removals are passed together, so a single call carries both sets.
     */
    void updateBlackList(int pType, String channelId, Set<Long> addSet, Set<Long> removeSet, RoomOperateCallback cb);

    void updateWhiteUids(int pType, String channelId, Set<Long> addSet, Set<Long> removeSet, RoomOperateCallback cb);

    /**
     * Unlike the other moderation calls, switching to a public room takes no pType or channelId.
     */
    void switchToPublicRoom(Set<Long> kickUids, int enterSecond, Set<Long> newWhiteList, RoomOperateCallback cb);

    void switchToPrivateRoom(int pType, String channelId, Set<Long> newWhiteList, RoomOperateCallback cb);
}
