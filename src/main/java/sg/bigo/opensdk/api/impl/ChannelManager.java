/*
 * Manages one channel session at a time. A join may first register a user account to get a uid. It
 * then sends an LBS join request, and on success prepares and starts the audio and video services,
 * records ids and role in the shared SessionState, and passes mic status on. Each asynchronous
 * callback captures mSdkState.sessionId when its request is sent and drops a response whose
 * captured id no longer matches. leaveChannel zeroes that id, so responses to earlier requests are
 * discarded. Media preparation is tracked by mMediaSdkPrepared under the instance lock; besides
 * joining, the class forwards PK, room moderation and user queries, and arms a reconnect timeout
 * from connection state changes.
 */
package sg.bigo.opensdk.api.impl;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.opensdk.api.AVEngineConstant;
import sg.bigo.opensdk.audio.EndpointInfo;
import sg.bigo.opensdk.audio.MediaControl;
import sg.bigo.opensdk.audio.SessionState;
import sg.bigo.opensdk.audio.VideoService;
import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IChannelCallback;
import sg.bigo.opensdk.api.IChannelLbsApi;
import sg.bigo.opensdk.api.IChannelManagerEx;
import sg.bigo.opensdk.api.IRoomSessionOperater;
import sg.bigo.opensdk.api.callback.CommonLbsCallback;
import sg.bigo.opensdk.api.callback.JoinChannelCallback;
import sg.bigo.opensdk.api.callback.OnChannelUsersCallback;
import sg.bigo.opensdk.api.callback.OnSetPriorityUidListCallback;
import sg.bigo.opensdk.api.callback.OnUserInfoNotifyCallback;
import sg.bigo.opensdk.api.callback.RoomOperateCallback;
import sg.bigo.opensdk.api.struct.ChannelMicUser;
import sg.bigo.opensdk.api.struct.TokenInfo;
import sg.bigo.opensdk.api.struct.UserInfo;
import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.util.TokenParser;
import sg.bigo.opensdk.lbs.client.ChannelJoinInfo;
import sg.bigo.opensdk.lbs.client.LbsCallback;
import sg.bigo.opensdk.lbs.proto.ProxyInfoRes;
import sg.bigo.opensdk.lbs.proto.SdkJoinChannelRes;
import sg.bigo.opensdk.lbs.proto.SetRoomPriUserListRes;

/**
 * The constructor is package-private, so instances come only from code in this package, each bound
 * to one IAVContext.
 */
public class ChannelManager implements IChannelManagerEx {
    private static final String TAG = Constants.getLogTag(ChannelManager.class);

    /**
     * 120 * 1000 = 120000 ms, two minutes: the delay before mMsReconnectTimeoutRunable runs once
     * it is posted on a connection state of 3.
     */
    public static final int MS_RECONNECT_TIMEOUT_TIME = 120 * 1000;

    private final IChannelLbsApi mIChannelLbsApi;
    private IAVContext mAvContext;
    private final ChannelUserManager mChannelUserManager;

    /**
     * Holds the object returned by the context's getMediaSdkState; every session field read,
     * checked or reset in this class goes through this reference.
     */
    private SessionState mSdkState;
    /**
     * Read and written under the instance lock in ensurePrepared, release and setChannelMode; it
     * becomes true only after both services are prepared and bound.
     */
    private boolean mMediaSdkPrepared;
    /**
     * elapsedRealtime of the last regetMediaServer request, used to allow at most one request per
     * 5000 ms; 0 means none yet, and leaveChannel resets it to 0.
     */
    private long mLastRegetTs;

    private IRoomSessionOperater mRoomOperateManager;

    private final ChannelUserQueryImpl mUserQuery;

    /**
     * The state reference is read before the helpers are built; ChannelUserQueryImpl receives this
     * manager, and its results arrive back through onQueryChannelUserListResult and
     * onQueryChannelUserListTimeout.
     */
    ChannelManager(IAVContext context) {
        mAvContext = context;

        mSdkState = mAvContext.getMediaSdkState();

        mChannelUserManager = new ChannelUserManager(context);
        mIChannelLbsApi = new ChannelLbsApi(context);

        mRoomOperateManager = new RoomSessionOperater(context);

        mUserQuery = new ChannelUserQueryImpl(this, context);
    }

    @Override
    public void setChannelMode(int mode) {
        // A new mode while media is prepared releases both services, so the next join prepares
        // them again; the same mode, or an unprepared state, skips the release. The flag is copied
        // under the lock so that release, which takes the lock itself, runs outside it. The mode
        // is written in every case.
        if (mode != mSdkState.mode) {
            boolean prepared;
            synchronized (this) {
                prepared = mMediaSdkPrepared;
            }
            if (prepared) {
                release();
            }
        }
        mSdkState.mode = mode;
        Logger.info(TAG, "setChannelMode " + mode);
    }

    @Override
    public void setClientRole(int clientRole) {
        // Passing false means that repeating the current role only records it and pushes nothing
        // to the services.
        setClientRole(clientRole, false);
        Logger.info(TAG, "setClientRole " + clientRole);
    }

    /**
     * The new role is stored in netState and in statistics before the comparison, so both always
     * show the latest call. It is pushed to the room operator, audio, video and mic connector only
     * if it changed or isFirstJoinChannel is true, and only while hasUserId() holds and media is
     * prepared. Example: setting broadcast twice returns early the second time.
     */
    private void setClientRole(int clientRole, boolean isFirstJoinChannel) {
        int oldNetState = mSdkState.netState;
        Logger.info(TAG, "markClientRole -> role:" + getClientRoleDesc(clientRole)
                + ", oldRole:" + getClientRoleDesc(oldNetState)
                + ", force:" + isFirstJoinChannel);

        mAvContext.getStatisticsManager().getLiveStatOperate().setRole(clientRole);

        // 保存role
        mSdkState.netState = clientRole;

        if (oldNetState == clientRole && !isFirstJoinChannel) {
            Logger.info(TAG, "setClientRole role not changed role is " + oldNetState);
            return;
        }

        if (mSdkState.hasUserId() && mMediaSdkPrepared) {
            mRoomOperateManager.switchRole(clientRole);

            mAvContext.getAudioService().markClientRole(clientRole);
            mAvContext.getVideoService().markClientRole(clientRole);
            mAvContext.getUserMicConnector().sendClientRoleToServer(clientRole);
        } else {
            Logger.info(TAG, "setClientRole but no in channel");
        }
    }

    @Override
    public void correctClientRole(int netRole) {
        Logger.info(TAG, "correctClientRole -> clientRole:" + getClientRoleDesc(netRole));

        mAvContext.getStatisticsManager().getLiveStatOperate().setRole(netRole);

        mSdkState.netState = netRole;

        if (mSdkState.hasUserId()) {
            mRoomOperateManager.switchRole(netRole);

            mAvContext.getAudioService().markClientRole(netRole);
            mAvContext.getVideoService().markClientRole(netRole);
        } else {
            Logger.info(TAG, "correctClientRole but not in channel");
        }
    }

    @Override
    public void joinChannel(String token, String channelName, String optionalInfo, long optionalUid, JoinChannelCallback callback) {
        // Only state 0, which leaveChannel restores, allows a join; a second call fails at once
        // and leaves the running session's state untouched.
        if (mSdkState.state != 0) {
            callback.onFailed(AVEngineConstant.ErrorCode.ERR_ALREADY_IN_CHANNEL);
            return;
        }

        // The session begins before joinChannelWithUid captures sessionId, so the LBS response is
        // tied to this new session.
        mSdkState.beginSession(channelName);

        // Records elapsedRealtime under key 1000 at the start of a join; internalJoinChannel later
        // records key 1001 and leaveChannel key 1002.
        mAvContext.getStatisticsManager().setTimestamp(1000, SystemClock.elapsedRealtime(), true);

        Logger.info(TAG, "joinChannelWithUserAccount: has uid " + optionalUid + " we can markJoinChannel directly");
        // optionalUid goes to the LBS request as given, with no account registration step, even
        // when it is 0.
        joinChannelWithUid(token, optionalUid, channelName, callback);

        mAvContext.getStatisticsManager().getLiveStatOperate().onJoinChannel(token, channelName, "", optionalUid);
    }

    @Override
    public void joinChannelWithUserAccount(String token, String channelName, String account, JoinChannelCallback callback) {
        if (mSdkState.state != 0) {
            callback.onFailed(AVEngineConstant.ErrorCode.ERR_ALREADY_IN_CHANNEL);
            return;
        }

        mSdkState.beginSession(channelName);
        mSdkState.userInfo.userAccount = account;

        mAvContext.getStatisticsManager().setTimestamp(1000, SystemClock.elapsedRealtime(), true);

        Logger.info(TAG, "joinChannelWithUserAccount: no uid we should get uid first before markJoinChannel");
        mAvContext.getStatisticsManager().getLiveStatOperate().onJoinChannel(token, channelName, account, 0);

        // The account stored above lets the session keep the name while the registration runs
        // asynchronously.
        registerUserAccountThenJoinChannel(token, channelName, account, callback);
    }

    /**
     * Registers the account to obtain a uid, then continues with joinChannelWithUid under the same
     * session. A null callback throws IllegalArgumentException before any registration is
     * requested.
     */
    private void registerUserAccountThenJoinChannel(final String token, final String channelName, final String userAccount, final JoinChannelCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("registerUserAccountThenJoinChannel JoinChannelCallback is null");
        }

        Logger.info(TAG, "queryUserInfoByAccount userAccount " + userAccount);

        mAvContext.getStatisticsManager().getLiveStatOperate().markServerConnecting(userAccount);

        final long sessionId = mSdkState.sessionId;
        mAvContext.getUserAccountManager().registerLocalUserAccount(userAccount, new OnUserInfoNotifyCallback() {
            @Override
            public void onNotifyUserInfo(UserInfo userInfo) {
                // A registration result that arrives after leaving or rejoining belongs to an
                // older session and is dropped. The failure path below always reports, but resets
                // only the current session.
                if (sessionId != mSdkState.sessionId) {
                    Logger.warn(TAG, "ignore last register user account response");
                    return;
                }

                // Marks the server connection with the uid returned by registration; that uid is
                // then used for the LBS join.
                mAvContext.getStatisticsManager().getLiveStatOperate().markServerConnected(userAccount, userInfo.uid);

                joinChannelWithUid(token, userInfo.uid, channelName, callback);
            }

            @Override
            public void onFailed(int resCode) {
                Logger.error(TAG, "queryUserInfoByAccount userAccount onFailed:" + resCode);
                callback.onFailed(resCode);

                mAvContext.getStatisticsManager().getLiveStatOperate().setJoinResult(resCode);

                if (sessionId == mSdkState.sessionId) {
                    leaveChannel();
                }
            }
        });
    }

    private void joinChannelWithUid(final String token, final long uid, final String channelName, final JoinChannelCallback callback) {
        // startTs measures the join duration reported in the success params; sessionId ties the
        // response to the session that sent it.
        final long startTs = SystemClock.elapsedRealtime();
        final long sessionId = mSdkState.sessionId;
        Logger.info(TAG, "joinChannel with role " + (mSdkState.isBusy() ? " broadcaster " : " audience "));

        // false selects a normal join; joinPKChannel sends the same request with true.
        mIChannelLbsApi.joinChannel(token, uid, channelName, false, new CommonLbsCallback<SdkJoinChannelRes>() {
            @Override
            public void onRes(SdkJoinChannelRes res, long seqId) {
                if (sessionId != mSdkState.sessionId) {
                    Logger.warn(TAG, "ignore last join channel response");
                    // markJoinChannel操作已经过期了
                    return;
                }

                // A response for the current session is accepted only in state 1. Otherwise the
                // caller gets ERR_CHANNEL_STATE_INVALID while the state stays as it is; for
                // example, a second response after success finds state 2.
                if (mSdkState.state != 1) {
                    Logger.warn(TAG, "state invalid: " + mSdkState.state);
                    callback.onFailed(AVEngineConstant.ErrorCode.ERR_CHANNEL_STATE_INVALID);
                    return;
                }

                mAvContext.getStatisticsManager().getLiveStatOperate().onLbsResult(res);

                if (res.isSuccess()) {
                    // State 2 is set first, so any further response for this session fails the
                    // check above.
                    mSdkState.state = 2;
                    // 更新token
                    renewToken(token);

                    // userId and startTime are written before internalJoinChannel, whose forced
                    // setClientRole pushes the role only when hasUserId() holds.
                    mSdkState.userId = res.sid;
                    mSdkState.startTime = res.uid;
                    internalJoinChannel(res, token);
                    // The response's appId is stored in errorCode and passed from there to both
                    // services as their app id.
                    mSdkState.errorCode = res.appId;
                    mAvContext.getVideoService().setAppId(mSdkState.errorCode);
                    mAvContext.getAudioService().setAppId(mSdkState.errorCode);

                    // The room operator starts with the role recorded in netState, which may have
                    // been set before the join.
                    mRoomOperateManager.initRoom(mSdkState.netState, res.uid, res.sid, res.channelName);

                    // Elapsed time example: startTs 10000 and now 10350 give 350 ms, cast to int.
                    callback.onSuccess(new JoinChannelCallbackParams(res.channelName,
                            res.uid,
                            res.sid,
                            (int) (SystemClock.elapsedRealtime() - startTs),
                            res.getMicUids()));
                } else {
                    // Result code 10 routes to the token manager and to onTokenVerifyError instead
                    // of onFailed. Both branches call leaveChannel, which zeroes sessionId, so
                    // later responses for this session are ignored.
                    final boolean tokenVerifyError = (res.resCode == 10);
                    if (tokenVerifyError) {
                        Logger.error(TAG, "PCS_SDKJoinChannelRes:Failed " + res.resCode);
                        mAvContext.getTokenManager().onTokenVerifyError(token);
                        callback.onTokenVerifyError(token);
                        leaveChannel();
                    } else {
                        Logger.error(TAG, "PCS_SDKJoinChannelRes:Failed " + res.resCode);
                        callback.onFailed(res.toErrorCode());
                        leaveChannel();
                    }
                }
            }
        });
    }

    /**
     * Order matters: ensurePrepared prepares and binds the services before start. One
     * ChannelJoinInfo, carrying the token's bytes in the platform default charset, is shared by
     * audio and video; then the user manager, the forced role push and the mic status follow.
     */
    private void internalJoinChannel(SdkJoinChannelRes res, String token) {
        ensurePrepared();

        MediaControl audioService = mAvContext.getAudioService();
        VideoService videoService = mAvContext.getVideoService();

        mAvContext.getStatisticsManager().setTimestamp(1001, SystemClock.elapsedRealtime(), true);

        // 设置通道信息
        ChannelJoinInfo channelInfo = new ChannelJoinInfo(res.sid, res, token.getBytes());
        audioService.start(channelInfo);
        videoService.start(channelInfo);
        Logger.debug(TAG, "channelInfo " + channelInfo.toString());

        mChannelUserManager.handleJoinChannel(res.sid, res.uid);

        // true forces the role out even when it equals the stored one, because the services have
        // just started and have not received it.
        setClientRole(mSdkState.netState, true);

        mAvContext.getUserMicConnector().onMicStatusFromLbs(res.channelName, res.sid, res.micVersion, res.micUserNew);
    }

    @Override
    public void regetChannelReq(long uid, long sid) {
        final long now = SystemClock.elapsedRealtime();
        if (mLastRegetTs != 0 && Math.abs(now - mLastRegetTs) < 5000L) {
            return;
        }

        mLastRegetTs = now;
        // Compared with the session current when the response arrives, so a leave or rejoin in
        // between stops the group-not-found error.
        final long oldSessionId = mSdkState.sessionId;
        mIChannelLbsApi.regetMediaServer(uid, sid, new CommonLbsCallback<ProxyInfoRes>() {
            @Override
            public void onRes(ProxyInfoRes res, long seqId) {
                final long newSessionId = mSdkState.sessionId;
                // 房间已经不存在
                checkAndProcGroupNotExist(oldSessionId, newSessionId, res);

                // Proxy lists are delivered only when the response sid is nonzero and equals
                // userId; this check does not compare sessions.
                if (mSdkState.userId == res.sid && res.sid != 0) {
                    mAvContext.getAudioService().onRegetChannelRes(res.sid, res.mediaProxyInfos);
                    mAvContext.getVideoService().onRegetChannelRes(res.sid, res.videoProxyInfos);
                }
            }

            // Reports ERR_GROUP_NOT_FOUND to the engine callback only when the session is
            // unchanged, hasUserId() holds, resCode2 is 408 and the sid matches; it does not leave
            // the channel.
            private void checkAndProcGroupNotExist(long oldSessionId, long newSessionId, final ProxyInfoRes res) {
                boolean groupNotExist = (oldSessionId == newSessionId) && mSdkState.hasUserId()
                        && (res.resCode2 == 408) && (mSdkState.userId == res.sid);
                if (groupNotExist) {
                    mAvContext.getAVEngineCallback().onError(AVEngineConstant.ErrorCode.ERR_GROUP_NOT_FOUND);
                }
            }
        });
    }

    @Override
    synchronized public void ensurePrepared() {
        if (!mMediaSdkPrepared) {
            MediaControl audioService = mAvContext.getAudioService();
            VideoService videoService = mAvContext.getVideoService();

            audioService.prepare();
            videoService.prepare();

            audioService.bindService();
            videoService.bindService();

            mMediaSdkPrepared = true;
        }
    }

    @Override
    public void leaveChannel() {
        Logger.info(TAG, "leaveChannel");

        HandlerThreads.getMediaHandler().removeCallbacks(mMsReconnectTimeoutRunable);

        mChannelUserManager.handleLeaveChannel();

        mRoomOperateManager.leaveRoom();

        mAvContext.getStatisticsManager().setTimestamp(1002, SystemClock.elapsedRealtime(), true);

        mAvContext.getAudioService().stop();
        mAvContext.getVideoService().stop();

        mAvContext.getStatisticsManager().getLiveStatOperate().markLeaveChannel();
        // The map is taken after markLeaveChannel so the report includes the leave, and before the
        // statistics manager stops.
        Map<String, String> data = mAvContext.getStatisticsManager().getLiveStatOperate().toMap();
        mAvContext.getAVEngineCallback().onReport(2, data);

        mAvContext.getStatisticsManager().stop();

        mLastRegetTs = 0;

        // Zeroing sessionId makes callbacks captured under an earlier nonzero id drop their
        // responses. mode returns to 1 and netState to 0, so mode and role set before leaving do
        // not carry into the next session.
        mSdkState.sessionId = 0;
        mSdkState.state = 0;
        mSdkState.channelName = "";
        mSdkState.userId = 0;
        mSdkState.startTime = 0;
        mSdkState.mode = 1;
        mSdkState.netState = 0;
        mSdkState.enabled = true;
        mSdkState.userInfo = new UserInfo(0, "");
        mSdkState.endpoint = null;

        release();
    }

    @Override
    public void release() {
        mAvContext.getAudioService().unPrepare();
        mAvContext.getVideoService().unPrepare();
        synchronized (this) {
            mMediaSdkPrepared = false;
        }
    }

    @Override
    public void renewToken(String token) {
        boolean isRenew = false;

        SessionState sdkState = mSdkState;

        if (TextUtils.isEmpty(token) || TextUtils.equals(token, sdkState.tokenInfo.getToken())) {
            Logger.error(SessionState.logTag, "is old token");
        } else {
            TokenInfo tokenInfo = TokenParser.parse(token);
            if (!tokenInfo.isValid() || tokenInfo.getExpireTs() <= sdkState.tokenInfo.getExpireTs()) {
                Logger.error(SessionState.logTag, "setToken: error token info, valid " + tokenInfo.isValid()
                        + ", expireTs " + tokenInfo.getExpireTs());
            } else {
                // 更新token
                isRenew = true;
                sdkState.tokenInfo = tokenInfo;
                Logger.error(SessionState.logTag, "setToken: token expireTs " + sdkState.tokenInfo.getExpireTs());
            }
        }

        if (isRenew) {
            mAvContext.getTokenManager().updateTokenExpireTask(mSdkState.tokenInfo);
        } else {
            Logger.error(TAG, "is old token");
        }
    }

    @Override
    public int getConnectionState() {
        // The reported connection state is the audio service's state alone.
        return mAvContext.getAudioService().getState();
    }

    @Override
    public void joinPKChannel(final String token, final String channelName, String optionalInfo, long optionalUid, final JoinChannelCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("JoinChannelCallback callback is null");
        }

        // 本地麦上人数多于1时不允许加入PK频道
        if (mChannelUserManager.getMicUsers().size() > 1) {
            Logger.error(TAG, "can not join pk channel when mic user more than one");
            callback.onFailed(-3);
            return;
        }

        // 请求uid对应的房间信息
        final long sessionId = mSdkState.sessionId;
        final long startTs = SystemClock.elapsedRealtime();
        mIChannelLbsApi.joinChannel(token, optionalUid, channelName, true, new CommonLbsCallback<SdkJoinChannelRes>() {
            @Override
            public void onRes(SdkJoinChannelRes res, long seqId) {
                if (sessionId != mSdkState.sessionId) {
                    Logger.warn(TAG, "ignore last join pk channel response");
                    // markJoinChannel操作已经过期了
                    return;
                }

                // Success here requires resCode exactly 200. Unlike the normal join, no failure
                // branch calls leaveChannel, and result code 10 does not reach the token manager.
                if (200 == res.resCode) {
                    internalJoinPkChannel(res);
                    callback.onSuccess(new JoinChannelCallbackParams(res.channelName,
                            res.uid,
                            res.sid,
                            (int) (SystemClock.elapsedRealtime() - startTs),
                            res.getMicUids()));
                } else if (10 == res.resCode) {
                    callback.onTokenVerifyError(token);
                } else {
                    callback.onFailed(res.toErrorCode());
                }
            }
        });
    }

    /**
     * The endpoint built from the response is stored on mSdkState, and leaveChannel clears it. One
     * LbsCallback with no last argument is shared by both startPk calls; more than one mic user is
     * only logged.
     */
    private void internalJoinPkChannel(SdkJoinChannelRes res) {
        EndpointInfo info = new EndpointInfo(res.channelName);
        info.timestamp = res.sid;
        info.ipAddress = res.uid;
        mSdkState.endpoint = info;
        LbsCallback callback = new LbsCallback(res.sid, res.uid, res, null);
        mAvContext.getAudioService().startPk(callback);
        mAvContext.getVideoService().startPk(callback);

        // 之前应该通过了检查，这里不应该有多个主播
        if (res.micUserNew.size() > 1) {
            Logger.error(TAG, "PK channel can only has one mic user");
        }

        mChannelUserManager.handleJoinPKChannel(res.sid);

        mAvContext.getUserMicConnector().onMicStatusFromLbs(res.channelName, res.sid, res.micVersion, res.micUserNew);
    }

    @Override
    public void leavePKChannel() {
        mAvContext.getAudioService().stopPk();
        mAvContext.getVideoService().stopPk();

        mChannelUserManager.handleLeavePKChannel();
    }

    @Override
    public void queryChannelUsers(int channelProfile, OnChannelUsersCallback callback) {
        mUserQuery.query(channelProfile, callback);
    }

    @Override
    public void onQueryChannelUserListResult(long[] result) {
        mUserQuery.handleResult(result);
    }

    @Override
    public void onQueryChannelUserListTimeout(long[] timeoutList) {
        mUserQuery.handleTimeout(timeoutList);
    }

    @Override
    public void setChannelPriorityUids(String appToken, String channelName, long myUid, List<Long> priorityUids, OnSetPriorityUidListCallback callback) {
        mIChannelLbsApi.setChannelPriorityUserList(appToken, channelName, myUid, priorityUids, new CommonLbsCallback<SetRoomPriUserListRes>() {
            @Override
            public void onRes(SetRoomPriUserListRes res, long seqId) {
                if (res.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(res.resCode);
                }
            }
        });
    }

    @Override
    public void switchToPrivacyRoom(int userChannelMode, String appToken, Set<Long> whiteUids, RoomOperateCallback callback) {
        mRoomOperateManager.switchToPrivateRoom(userChannelMode, appToken, whiteUids, callback);
    }

    @Override
    public void updateWhiteList(int userChannelMode, String appToken, Set<Long> addWhiteUids, Set<Long> rmWhiteUids, RoomOperateCallback callback) {
        mRoomOperateManager.updateWhiteUids(userChannelMode, appToken, addWhiteUids, rmWhiteUids, callback);
    }

    @Override
    public void switchToPublicRoom(Set<Long> blackUids, int userChannelMode, Set<Long> otherBlackUids, RoomOperateCallback callback) {
        mRoomOperateManager.switchToPublicRoom(blackUids, userChannelMode, otherBlackUids, callback);
    }

    @Override
    public void updateBlackUids(int userChannelMode, String appToken, Set<Long> addBlackUids, Set<Long> rmBlackUids, RoomOperateCallback callback) {
        mRoomOperateManager.updateBlackList(userChannelMode, appToken, addBlackUids, rmBlackUids, callback);
    }

    @Override
    public void kickUser(int userChannelMode, String appToken, Set<Long> uids, int panished, RoomOperateCallback callback) {
        mRoomOperateManager.kickUser(userChannelMode, appToken, uids, panished, callback);
    }

    @Override
    public void kickAll(int userChannelMode, String appToken, int punished, RoomOperateCallback callback) {
        mRoomOperateManager.kickAll(userChannelMode, appToken, punished, callback);
    }

    @Override
    public void preConnectLbs() {
        mIChannelLbsApi.preConnectLbs();
    }

    @Override
    public void onMicUserUpdate(long requestSid, Map<Long, ChannelMicUser> users) {
        mChannelUserManager.onMicUserUpdate(requestSid, users);
    }

    @Override
    public void addChannelCallback(IChannelCallback callback) {
        mChannelUserManager.addChannelCallback(callback);
    }

    @Override
    public Map<Long, ChannelMicUser> getChannelUser() {
        // Returns the user manager's mic user map as is; joinPKChannel uses its size for the
        // one-mic-user rule.
        return mChannelUserManager.getMicUsers();
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        mAvContext.getAVEngineCallback().onConnectionStateChanged(state, reason);

        if (!mSdkState.hasUserId()) {
            HandlerThreads.getMediaHandler().removeCallbacks(mMsReconnectTimeoutRunable);
            return;
        }

        boolean requestProxy = 3 == state;
        boolean timerGo = 2 == state;
        if (requestProxy) {
            Logger.info(TAG, "start reconnect timeout task");
            HandlerThreads.getMediaHandler().removeCallbacks(mMsReconnectTimeoutRunable);
            HandlerThreads.getMediaHandler().postDelayed(mMsReconnectTimeoutRunable, MS_RECONNECT_TIMEOUT_TIME);
        } else if (timerGo) {
            HandlerThreads.getMediaHandler().removeCallbacks(mMsReconnectTimeoutRunable);
        }
    }

    @Override
    public void removeChannelCallback(IChannelCallback callback) {
        mChannelUserManager.removeChannelCallback(callback);
    }

    /**
     * Any value other than ROLE_BROADCAST reads as audience; it is also applied to the stored
     * netState for logging.
     */
    private String getClientRoleDesc(int role) {
        if (role == AVEngineConstant.ClientRole.ROLE_BROADCAST) {
            return "broadcast";
        } else {
            return "audience";
        }
    }

    /**
     * Runs on the media handler after the timeout and reports CONNECT_STATE_FAILED with reason 1;
     * it neither leaves the channel nor changes state.
     */
    private final Runnable mMsReconnectTimeoutRunable = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG, "mMsReconnectTimeoutRunable executed");
            mAvContext.getAVEngineCallback().onConnectionStateChanged(AVEngineConstant.ConnectState.CONNECT_STATE_FAILED, 1);
        }
    };
}
