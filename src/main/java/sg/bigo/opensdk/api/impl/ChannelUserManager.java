/*
 * Tracks which users are on the mic in the main channel and, during a PK, in a second channel, and
 * passes channel events on to registered IChannelCallback listeners. handleJoinChannel and
 * handleJoinPKChannel record the sids that onMicUserUpdate will accept. Each update replaces the
 * whole user map for its sid and is compared with the previous map to raise leave and join events.
 * Every listener receives those events, and so does the engine callback, except for a user whose
 * uid equals the media state's startTime. handleLeaveChannel notifies the listeners first and then
 * clears all state.
 */
package sg.bigo.opensdk.api.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IChannelCallback;
import sg.bigo.opensdk.api.struct.ChannelMicUser;
import sg.bigo.opensdk.audio.SessionState;
import sg.bigo.opensdk.util.Logger;

/**
 * manage users in audio channel
 */
class ChannelUserManager {
    private static final String TAG = Constants.getLogTag(ChannelUserManager.class);

    private final IAVContext mIAVContext;
    private final Set<IChannelCallback> mChannelCallbacks;
    /**
     * The outer key is the channel sid an update arrived for, and the inner key is the uid.
     */
    private final Map<Long, Map<Long, ChannelMicUser>> mMicUsers;
    private long mPkSid;
    private long mSid;

    ChannelUserManager(IAVContext avContext) {
        mChannelCallbacks = new HashSet<>();
        mMicUsers = new HashMap<>();
        mIAVContext = avContext;
    }

    void addChannelCallback(IChannelCallback callback) {
        // Null listeners are dropped so the dispatch loops never meet a null entry; because this
        // is a HashSet, adding the same listener twice registers it once.
        if (callback != null) {
            mChannelCallbacks.add(callback);
        }
    }

    void removeChannelCallback(IChannelCallback callback) {
        mChannelCallbacks.remove(callback);
    }

    /**
     * 加入频道后回调
     */
    void handleJoinChannel(long sid, long uid) {
        mSid = sid;
        for (IChannelCallback callback : mChannelCallbacks) {
            callback.onJoinChannel(sid, uid);
        }
    }

    void handleLeaveChannel() {
        for (IChannelCallback callback : mChannelCallbacks) {
            callback.onLeaveChannel();
        }

        // reset runs after the listeners, so during onLeaveChannel the sids and getMicUsers still
        // describe the channel being left.
        reset();
    }

    /**
     * 本次通知全量更新上一次的麦上用户
     *
     * @param sid             用户所在频道的sid
     * @param currentMicUsers 当前所有的麦上用户
     */
    void onMicUserUpdate(long sid, Map<Long/*uid*/, ChannelMicUser> currentMicUsers) {
        Logger.info(TAG, "onMicUserUpdate, sid: " + sid + ", currentMicUsers: " + currentMicUsers);
        // Only the current channel and PK channel sids are accepted, and an update for any other
        // sid leaves the stored state untouched.
        if (sid != mSid && sid != mPkSid) {
            Logger.error(TAG, "can not update mic info for invalid sid: " + sid);
            return;
        }

        Map<Long, ChannelMicUser> oldMicUsers = mMicUsers.get(sid);
        if (oldMicUsers == null) {
            oldMicUsers = new HashMap<>();
        }
        // The caller's map is stored as the baseline that the next update for this sid is compared
        // against.
        mMicUsers.put(sid, currentMicUsers);

        // Leaves are reported before joins. For example, old uids {1, 2} and current uids {2, 3}
        // give offline for 1, then joined for 3, and nothing for 2.
        for (Map.Entry<Long, ChannelMicUser> entry : oldMicUsers.entrySet()) {
            if (!currentMicUsers.containsKey(entry.getKey())) {
                handleUserOffline(entry.getValue());
            }
        }

        for (Map.Entry<Long, ChannelMicUser> entry : currentMicUsers.entrySet()) {
            if (!oldMicUsers.containsKey(entry.getKey())) {
                handleUserJoined(entry.getValue());
            }
        }
    }

    void handleJoinPKChannel(long sid) {
        mPkSid = sid;
        for (IChannelCallback callback : mChannelCallbacks) {
            callback.onJoinPkChannel(sid);
        }
    }

    void handleLeavePKChannel() {
        for (IChannelCallback callback : mChannelCallbacks) {
            callback.onLeavePkChannel();
        }
        mPkSid = 0L;
    }

    private void handleUserJoined(ChannelMicUser user) {
        Logger.info(TAG, "handleUserJoined: " + user);
        dispatchMicUserJoin(user);

        // Listeners always receive the join, but the engine callback is skipped when the uid
        // equals sessionState.startTime; otherwise it carries the time elapsed since joining the
        // channel.
        SessionState sessionState = mIAVContext.getMediaSdkState();
        //过滤一样的uid, 不回调给用户
        if (user.uid != sessionState.startTime) {
            mIAVContext.getAVEngineCallback()
                    .onUserJoined(user, mIAVContext.getStatisticsManager().getElapsedTsFromJoinChannel());
        }
    }

    private void handleUserOffline(ChannelMicUser user) {
        Logger.info(TAG, "handleUserOffline: " + user);
        dispatchMicUserLeave(user);

        SessionState sessionState = mIAVContext.getMediaSdkState();
        //过滤一样的uid, 不回调给用户
        if (user.uid != sessionState.startTime) {
            // Offline is reported with 0 as the second argument for every departure found by the
            // diff.
            mIAVContext.getAVEngineCallback().onUserOffline(user, 0);
        }
    }

    Map<Long/*uid*/, ChannelMicUser> getMicUsers() {
        // Merges every channel's map into a new HashMap, so callers can change the result without
        // touching stored state; if a uid appears in two channels, the entry from the map iterated
        // last wins.
        Map<Long/*uid*/, ChannelMicUser> users = new HashMap<>();
        for (Map<Long, ChannelMicUser> microUsers :mMicUsers.values()) {
            users.putAll(microUsers);
        }
        return users;
    }

    private void dispatchMicUserJoin(ChannelMicUser user) {
        for (IChannelCallback callback : mChannelCallbacks) {
            callback.onMicUserJoin(user);
        }
    }

    private void dispatchMicUserLeave(ChannelMicUser user) {
        for (IChannelCallback callback : mChannelCallbacks) {
            callback.onMicUserLeave(user);
        }
    }

    private void reset() {
        mSid = 0;
        mPkSid = 0;
        mMicUsers.clear();
    }
}
