/*
 * Tracks which users hold mics in the main channel and in a PK channel, and sends this client's
 * role (0 or 1) to the server over the audio or video connection. Only one role request is in
 * flight at a time (mSendingClientRole), and a different later request waits in
 * mPendingClientRole. The queued request is sent when the result or timeout arrives, or when a
 * connection comes up. Server results, pushed updates and LBS status are decoded into
 * ChannelMicUser maps, filtered by a per-channel version counter, and forwarded to the channel,
 * audio and video managers. Channel callbacks set the session ids and reset all state on leave.
 */
package sg.bigo.opensdk.api.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import sg.bigo.opensdk.audio.EndpointInfo;
import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IChannelCallback;
import sg.bigo.opensdk.api.IUserMicConnector;
import sg.bigo.opensdk.api.struct.ChannelMicUser;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.lbs.proto.MicStatusInfo;

public class UserMicConnector implements IUserMicConnector {
    private static final String TAG = Constants.getLogTag(UserMicConnector.class);

    private static final int DEFAULT_MIC_NUM = 0xFFFF;
    /**
     * Marks "no role" for both the in-flight and the queued slot; much of the code compares
     * against the literal -1 instead.
     */
    private static final int ROLE_NONE = -1;

    /**
     * Bits inside the 16-bit flags field of packed mic info; the LBS parser uses the literals 1
     * and 2 with the same meaning.
     */
    private static final int AUDIO_MUTED_MASK = 0x01;
    private static final int VIDEO_MUTED_MASK = 0x02;

    private IAVContext mAvContext;
    private long mSid;
    private long mPKSid;
    /**
     * Highest accepted version for the main channel; an update whose version is not greater is
     * dropped, and reset sets it to 0 so any positive version is accepted.
     */
    private long mMicOrderVersion;
    private long mPkMicOrderVersion;
    private boolean mVSConnected;
    private boolean mMSConnected;

    /**
     * Role awaiting a server reply, or ROLE_NONE when nothing is in flight.
     */
    private int mSendingClientRole = ROLE_NONE;
    /**
     * Holds at most one queued role; a newer differing request overwrites it.
     */
    private int mPendingClientRole = ROLE_NONE;
    /**
     * Set once a timeout has been retried on the other connection, and cleared by any result, so
     * each request gets at most one retry.
     */
    private boolean mHasRetry;

    UserMicConnector(IAVContext avContext) {
        mAvContext = avContext;
        // add manager listener
        mAvContext.getChannelManager().addChannelCallback(new IChannelCallback.Simple() {
            @Override
            public void onLeaveChannel() {
                reset();
            }

            @Override
            public void onJoinChannel(long sid, long uid) {
                mSid = sid;
            }

            @Override
            public void onJoinPkChannel(long pkSid) {
                mPKSid = pkSid;
            }

            @Override
            public void onLeavePkChannel() {
                synchronized (UserMicConnector.this) {
                    // Pushes an empty mic list one version past the latest, so updateMicState
                    // accepts it and the managers clear PK mic users before the PK sid is
                    // forgotten. The lock is taken because this callback is not itself
                    // synchronized.
                    updateMicState(mPKSid, mPkMicOrderVersion + 1, 0, Collections.<Long, ChannelMicUser>emptyMap());
                    mPKSid = 0;
                    mPkMicOrderVersion = 0;
                }
            }
        });
        // add service listener
        mAvContext.getVideoService().addConnectStateListener(this::onVSConnectStateChanged);
        mAvContext.getAudioService().addConnectStateListener(this::onMSConnectStateChanged);
    }

    @Override
    public synchronized void sendClientRoleToServer(int clientRole) {
        String logTag = TAG;
        Logger.info(logTag, String.format(Locale.getDefault(), "sendClientRoleToServer,clientRole(%d),mSendingClientRole(%d),mSendingClientRole(%d)", clientRole, mSendingClientRole, mPendingClientRole));
        // Only 0 and 1 are accepted; 1 is sent as broadcaster and 0 as not broadcaster.
        if (clientRole != 0 && clientRole != 1) {
            String logTag2 = TAG;
            Logger.error(logTag2, "client role invalid: " + clientRole);
        } else if (mVSConnected || mMSConnected) {
            // While a request is in flight, asking for the same role drops any queued role, and a
            // different role replaces the queue. For example, with 1 sending and 0 queued, a
            // request for 1 clears the queue, so the role ends as 1.
            if (isSending()) {
                if (mSendingClientRole == clientRole) {
                    mPendingClientRole = -1;
                } else if (mPendingClientRole == clientRole) {
                } else {
                    mPendingClientRole = clientRole;
                }
            } else {
                doSendClientRoleLocked(clientRole);
            }
        } else {
            // With neither connection up, the role is queued, and a connect-state callback sends
            // it later.
            Logger.info(TAG, " ms and vs both disconnected");
            mPendingClientRole = clientRole;
        }
    }

    /**
     * Returns true if a queued role was sent; otherwise it marks nothing in flight and returns
     * false, and callers then run checkClientRole.
     */
    private boolean trySendPendingClientRoleLocked() {
        if (mPendingClientRole != -1) {
            doSendClientRoleLocked(mPendingClientRole);
            mPendingClientRole = -1;
            return true;
        }
        mSendingClientRole = -1;
        return false;
    }

    private void doSendClientRoleLocked(int clientRole) {
        Logger.info(TAG, "doSendClientRoleLocked: " + clientRole);
        mSendingClientRole = clientRole;
        boolean isBroadcaster = true;
        if (mSendingClientRole != 1) {
            isBroadcaster = false;
        }
        // The audio service is preferred whenever it is connected.
        if (mMSConnected) {
            mAvContext.getAudioService().enableMic(mSid, isBroadcaster, DEFAULT_MIC_NUM);
        } else {
            mAvContext.getVideoService().enableMic(mSid, isBroadcaster, DEFAULT_MIC_NUM);
        }
    }

    private void doSendClientRoleLocked(int clientRole, int source) {
        Logger.info(TAG, "doSendClientRoleLocked: " + clientRole + ",source: " + source);
        mSendingClientRole = clientRole;
        boolean isBroadcaster = true;
        if (mSendingClientRole != 1) {
            isBroadcaster = false;
        }
        // Source 2 selects the audio service and any other value selects video, the same numbering
        // the timeout handler uses.
        switch (source) {
            case 2:
                mAvContext.getAudioService().enableMic(mSid, isBroadcaster, DEFAULT_MIC_NUM);
                return;
            default:
                mAvContext.getVideoService().enableMic(mSid, isBroadcaster, DEFAULT_MIC_NUM);
                return;
        }
    }

    private boolean isSending() {
        return mSendingClientRole != -1;
    }

    private synchronized void onVSConnectStateChanged(boolean connected) {
        Logger.info(TAG, "onVSConnectStateChanged: " + connected);
        mVSConnected = connected;
        // Sends only when idle; a request already in flight drains the queue itself when its
        // result or timeout arrives.
        if (connected && !isSending()) {
            trySendPendingClientRoleLocked();
        }
    }

    private synchronized void onMSConnectStateChanged(boolean connected) {
        Logger.info(TAG, "onMSConnectStateChanged: " + connected);
        mMSConnected = connected;
        if (connected && !isSending()) {
            trySendPendingClientRoleLocked();
        }
    }

    @Override
    public synchronized void onSendClientRoleResult(long[] params, int source) {
        Logger.info(TAG, "onSendClientRoleResult: " + Arrays.toString(params) + ",source: " + source);
        mHasRetry = false;
        // Layout: [0] sid, [2] result code, [3] version, then uid/info pairs; [1] is not read.
        if (params == null || params.length < 4) {
            Logger.error(TAG, "onSendClientRoleResult invalid: " + Arrays.toString(params));
            return;
        }
        long sid = params[0];
        long resCode = params[2];
        long version = params[3];
        // A non-zero result is only logged; the returned mic list is still applied.
        if (resCode != 0) {
            Logger.error(TAG, "onSendClientRoleResult error: " + resCode);
        }
        if (sid != mSid) {
            Logger.warn(TAG, "sid not equal: " + sid + "," + mSid);
            return;
        }
        // For example, a length of 8 leaves 4 values, which are two uid/info pairs.
        long[] users = new long[(params.length - 4)];
        System.arraycopy(params, 4, users, 0, users.length);
        updateMicState(sid, version, source, parseChannelMicUser(mAvContext.getMediaSdkState().channelName, sid, users));
        // A queued role takes priority; otherwise the role is re-derived from the mic list just
        // applied.
        if (!trySendPendingClientRoleLocked()) {
            checkClientRole();
        }
    }

    private void checkClientRole() {
        // Presence in the mic user map, looked up with the key mediaSdkState.startTime, decides
        // the reported role. If present, it reports 0→1 with that entry, correcting the local role
        // to 1 when the state is busy. If absent, it reports 1→0 with null, correcting to 0 when
        // the state is idle.
        ChannelMicUser user = mAvContext.getChannelManager().getChannelUser().get(Long.valueOf(mAvContext.getMediaSdkState().startTime));
        Logger.info(TAG, "checkClientRole: " + user);
        if (user != null) {
            if (mAvContext.getMediaSdkState().isBusy()) {
                mAvContext.getChannelManager().correctClientRole(1);
            }
            mAvContext.getAVEngineCallback().onClientRoleChanged(0, 1, user);
            return;
        }
        if (mAvContext.getMediaSdkState().isIdle()) {
            mAvContext.getChannelManager().correctClientRole(0);
        }
        mAvContext.getAVEngineCallback().onClientRoleChanged(1, 0, null);
    }

    @Override
    public synchronized void onSendClientRoleTimeout(long[] params, int source) {
        int retrySource;
        Logger.error(TAG, "onSendClientRoleTimeout: " + Arrays.toString(params));
        // retry once through the other connection, if it is connected
        if (source == 2 && mVSConnected) {
            // An audio (2) timeout is retried on video (1), and a video (1) timeout on audio (2),
            // each only if that link is connected; otherwise retrySource stays -1.
            retrySource = 1;
        } else if (source != 1 || !mMSConnected) {
            retrySource = -1;
        } else {
            retrySource = 2;
        }
        // With nothing in flight, no alternate link, or a retry already used, the request ends as
        // if answered: the queue drains or the role is re-derived.
        if (mSendingClientRole == -1 || retrySource == -1 || mHasRetry) {
            if (!trySendPendingClientRoleLocked()) {
                checkClientRole();
            }
        } else {
            mHasRetry = true;
            // A queued role is newer than the one in flight, so it is sent on the retry instead,
            // and the queue is cleared.
            if (mPendingClientRole != -1) {
                doSendClientRoleLocked(mPendingClientRole, retrySource);
                mPendingClientRole = -1;
                return;
            }
            doSendClientRoleLocked(mSendingClientRole, retrySource);
        }
    }

    @Override
    public synchronized void onMicStatusUpdate(long[] params, int source) {
        Logger.info(TAG, "onMicStatusUpdate, source: " + source + ",params: " + Arrays.toString(params));
        // Layout: [0] sid, [1] version, then uid/info pairs.
        if (params == null || params.length < 2) {
            Logger.error(TAG, "params invalid: " + Arrays.toString(params));
            return;
        }
        long sid = params[0];
        long version = params[1];
        if (sid == mSid || sid == mPKSid) {
            String host = mAvContext.getMediaSdkState().channelName;
            // PK mic users are labelled with the endpoint host, or "" when there is no endpoint,
            // instead of the channel name.
            if (sid == mPKSid) {
                EndpointInfo endpointInfo = mAvContext.getMediaSdkState().endpoint;
                host = endpointInfo == null ? "" : endpointInfo.host;
            }
            long[] users = new long[(params.length - 2)];
            System.arraycopy(params, 2, users, 0, users.length);
            boolean myRoleChanged = false;
            // Comparing this client's presence before and after the update detects a role change
            // made by the server.
            boolean before = mAvContext.getChannelManager().getChannelUser().get(Long.valueOf(mAvContext.getMediaSdkState().startTime)) != null;
            updateMicState(sid, version, source, parseChannelMicUser(host, sid, users));
            boolean after = mAvContext.getChannelManager().getChannelUser().get(Long.valueOf(mAvContext.getMediaSdkState().startTime)) != null;
            // Only the main channel counts, and only when no request is in flight; an in-flight
            // request runs checkClientRole from its own result.
            if (after != before && !isSending() && sid == mSid) {
                myRoleChanged = true;
            }
            if (myRoleChanged) {
                Logger.warn(TAG, "my mic status changed after update,before: " + before + ",after: " + after);
                checkClientRole();
                return;
            }
            return;
        }
        Logger.warn(TAG, "sid not invalid: " + sid + ", currentSid: " + mSid + ", pkSid: " + mPKSid);
    }

    private Map<Long, ChannelMicUser> parseChannelMicUser(String host, long sid, long[] params) {
        // An odd count returns null, which updateMicState rejects; an empty array gives an empty
        // map, which clears all mic users.
        if (params == null || params.length % 2 != 0) {
            Logger.error(TAG, "mic info invalid: " + Arrays.toString(params));
            return null;
        }
        Map<Long, ChannelMicUser> micUsers = new HashMap<>();
        // pairs of uid and packed info: bits 0-15, mute flags in bits 16-31, bits 32-63
        for (int i = 0; i < params.length / 2; i++) {
            long uid = params[i * 2];
            long micInfo = params[(i * 2) + 1];
            // For example, 0x0000000500030002 yields 2 from the low 16 bits, flags 3 (both mask
            // bits set, so both mute booleans are true) and 5 from the top 32 bits.
            int flags = (int) ((micInfo >>> 16) & 0xFFFF);
            ChannelMicUser user = new ChannelMicUser(host, sid, uid, (int) (micInfo & 0xFFFF), (flags & VIDEO_MUTED_MASK) != 0, (flags & AUDIO_MUTED_MASK) != 0, (int) (micInfo >>> 32));
            micUsers.put(Long.valueOf(uid), user);
        }
        return micUsers;
    }

    private void updateMicState(long sid, long version, int source, Map<Long, ChannelMicUser> users) {
        Logger.info(TAG, "updateMicState: " + sid + ",version: " + version + ",source: " + source + ",users: " + users);
        if (users == null) {
            Logger.error(TAG, "users invalid, data format may wrong");
            return;
        }
        // The PK sid is checked first, so each channel keeps its own version counter. For example,
        // with a newest version of 7, an update at 7 is dropped and one at 8 is accepted.
        if (sid == mPKSid) {
            if (version > mPkMicOrderVersion) {
                mPkMicOrderVersion = version;
            } else {
                Logger.warn(TAG, "ignore pk expire update event, newest: " + mPkMicOrderVersion + ",expired: " + version);
                return;
            }
        } else if (version > mMicOrderVersion) {
            mMicOrderVersion = version;
        } else {
            Logger.warn(TAG, "ignore expire update event, newest: " + mMicOrderVersion + ",expired: " + version);
            return;
        }
        // Per-uid mute maps are built from the same users handed to the channel manager, so all
        // three managers see one consistent snapshot.
        Map<Long, Boolean> audioMutedMap = new HashMap<>();
        Map<Long, Boolean> videoMutedMap = new HashMap<>();
        for (ChannelMicUser user : users.values()) {
            audioMutedMap.put(Long.valueOf(user.uid), Boolean.valueOf(user.audioMuted));
            videoMutedMap.put(Long.valueOf(user.uid), Boolean.valueOf(user.videoMuted));
        }
        mAvContext.getChannelManager().onMicUserUpdate(sid, users);
        mAvContext.getAudioManager().onServerMutedStatusUpdate(sid, audioMutedMap);
        mAvContext.getVideoManager().onServerMutedStatusUpdate(sid, videoMutedMap);
    }

    @Override
    public synchronized void onMicStatusFromLbs(String host, long sid, long version, Map<Short, MicStatusInfo> statusResList) {
        // LBS status is applied as source 0 and goes through the same version filter.
        updateMicState(sid, version, 0, parseChannelMicUser(host, sid, statusResList));
    }

    private Map<Long, ChannelMicUser> parseChannelMicUser(String host, long sid, Map<Short, MicStatusInfo> statusResList) {
        Map<Long, ChannelMicUser> users = new HashMap<>();
        for (Map.Entry<Short, MicStatusInfo> entry : statusResList.entrySet()) {
            // The short map key becomes the mic index.
            int index = entry.getKey().shortValue();
            MicStatusInfo info = entry.getValue();
            users.put(Long.valueOf(info.uid), new ChannelMicUser(host, sid, info.uid, index, (info.flags & 2) != 0, (info.flags & 1) != 0, info.extra));
        }
        return users;
    }

    private synchronized void reset() {
        // Mics on both services are disabled only when the state is idle, using the old sid before
        // it is cleared.
        if (mAvContext.getMediaSdkState().isIdle()) {
            mAvContext.getVideoService().enableMic(mSid, false, DEFAULT_MIC_NUM);
            mAvContext.getAudioService().enableMic(mSid, false, DEFAULT_MIC_NUM);
        }
        mSid = 0;
        mPKSid = 0;
        mMicOrderVersion = 0;
        mPkMicOrderVersion = 0;
        mVSConnected = false;
        mMSConnected = false;
        mSendingClientRole = -1;
        mPendingClientRole = -1;
        mHasRetry = false;
    }
}
