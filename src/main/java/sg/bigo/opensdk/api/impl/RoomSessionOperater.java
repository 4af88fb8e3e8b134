/*
 * Sends room-management requests to the server through the LbsClient taken from the context, on
 * behalf of the current broadcaster: switching between private and public, whitelist and blacklist
 * updates, and kicks. initRoom, switchRole and leaveRoom keep the room identity in fields guarded
 * by this object's lock. Each request method first checks that state, then copies sid and uid
 * under the same lock and builds the request. The server reply goes through processRes to the
 * caller's callback. A failed local check calls onFailed once and returns without sending
 * anything.
 */
package sg.bigo.opensdk.api.impl;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;
import java.util.Set;

import sg.bigo.opensdk.api.AVEngineConstant;
import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IRoomSessionOperater;
import sg.bigo.opensdk.api.callback.RoomOperateCallback;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.lbs.client.LbsClient;
import sg.bigo.opensdk.lbs.client.LbsResponseCallback;
import sg.bigo.opensdk.lbs.proto.room.KickUser;
import sg.bigo.opensdk.lbs.proto.room.KickUserRes;
import sg.bigo.opensdk.lbs.proto.room.RoomResponse;
import sg.bigo.opensdk.lbs.proto.room.SetPrivateRoom;
import sg.bigo.opensdk.lbs.proto.room.SetPrivateRoomRes;
import sg.bigo.opensdk.lbs.proto.room.SetPublicRoom;
import sg.bigo.opensdk.lbs.proto.room.SetPublicRoomRes;
import sg.bigo.opensdk.lbs.proto.room.UpdateRoomBlackList;
import sg.bigo.opensdk.lbs.proto.room.UpdateRoomBlackListRes;

public class RoomSessionOperater implements IRoomSessionOperater {
    private final static String TAG = Constants.getLogTag(RoomSessionOperater.class);

    private IAVContext mAVContext;
    private LbsClient mILbs;
    /**
     * After leaveRoom this is -1. Only ROLE_BROADCAST lets requests through.
     */
    private int mRole;
    private long mUid;
    /**
     * A value of 0 means not in a room, and the checks reject any sid of 0 or below.
     */
    private long mSid;
    private String mChannelName;

    public RoomSessionOperater(IAVContext avContext) {
        AppMethodBeat.i(28048);
        mAVContext = avContext;
        mILbs = mAVContext.getLbs();
        AppMethodBeat.o(28048);
    }

    @Override
    public synchronized void initRoom(int role, long uid, long sid, String channelName) {
        AppMethodBeat.i(28049);
        Logger.info(TAG, "initRoom " +
                " role = [" + role + "]" +
                " uid = [" + uid + "]" +
                " sid = [" + sid + "]" +
                " channelName = [" + channelName + "] ");

        mRole = role;
        mUid = uid;
        mSid = sid;
        mChannelName = channelName;

        AppMethodBeat.o(28049);
    }

    @Override
    public synchronized void switchRole(int role) {
        AppMethodBeat.i(28050);
        Logger.info(TAG, "switchRole " +
                " role = [" + role + "] ");
        mRole = role;
        AppMethodBeat.o(28050);
    }

    @Override
    public synchronized void leaveRoom() {
        AppMethodBeat.i(28051);
        Logger.info(TAG, "leaveRoom");

        mRole = -1;
        mUid = 0;
        mSid = 0;
        mChannelName = "";
        AppMethodBeat.o(28051);
    }

    /**
     * Passes only for a broadcaster in a room with sid above 0: sid 12345 with ROLE_BROADCAST
     * passes, while sid 0 or another role fails. The state is read under the lock, but onFailed
     * runs after the lock is released, so caller code never runs while this object's monitor is
     * held.
     */
    private boolean checkInRoom(RoomOperateCallback callback) {
        AppMethodBeat.i(28052);
        boolean isLegal;
        synchronized (this) {
            isLegal = mSid > 0 && mRole == AVEngineConstant.ClientRole.ROLE_BROADCAST;
            if (!isLegal) {
                Logger.error(TAG, "isLegal " +
                        "mSid " + mSid +
                        " mRole " + mRole);
            }
        }
        if (!isLegal) {
            callback.onFailed(AVEngineConstant.ErrorCode.ERR_ROOM_OPERATE);
        }
        AppMethodBeat.o(28052);
        return isLegal;
    }

    /**
     * Runs from the LbsClient reply callback. Success maps to onSuccess, and anything else passes
     * the server's resCode to onFailed unchanged. The channel name and sid in the log are read
     * without the lock and show the state at reply time, which can differ from the state the
     * request was sent with.
     */
    private void processRes(RoomResponse res, RoomOperateCallback callback) {
        AppMethodBeat.i(28053);

        Logger.info(TAG, "Res " + mChannelName + " " + mSid +
                " processRes: " + res.toString());

        if (res.isSuccess()) {
            callback.onSuccess();
            AppMethodBeat.o(28053);
            return;
        }

        callback.onFailed(res.resCode);
        AppMethodBeat.o(28053);
    }

    /**
     * Shared by switchToPrivateRoom, which sends isAppendFlag 0 with an empty removal set, and
     * updateWhiteUids, which sends 1. The caller's sets are stored in the request as given.
     */
    private SetPrivateRoom generatesetPrivateRoomReq(int accessTokenVer,
                                                     String accessToken,
                                                     boolean isAppendFlag,
                                                     Set<Long> addWhiteUidList,
                                                     Set<Long> delWhiteUidList) {
        AppMethodBeat.i(28054);

        SetPrivateRoom req = new SetPrivateRoom();

        // sid and uid are copied together under the lock, so both come from the same initRoom
        // call.
        synchronized (this) {
            req.sid = mSid;
            req.uid = mUid;
        }
        req.accessTokenVer = accessTokenVer;
        req.accessToken = accessToken;
        req.isAppendFlag = isAppendFlag ? 1 : 0;
        req.addWhiteUidList = addWhiteUidList;
        req.delWhiteUidList = delWhiteUidList;

        Logger.info(TAG, "Req " + mChannelName + " " + mSid +
                "generatesetPrivateRoomReq: " + req.toString());

        AppMethodBeat.o(28054);
        return req;
    }

    @Override
    public void switchToPrivateRoom(int accessTokenVer, String accessToken, Set<Long> addWhiteUidList, final RoomOperateCallback callback) {
        AppMethodBeat.i(28055);
        if (!checkInRoom(callback)) {
            AppMethodBeat.o(28055);
            return;
        }

        // A private room needs at least one allowed uid, so an empty set is rejected locally
        // before any request is sent.
        if (addWhiteUidList.isEmpty()) {
            callback.onFailed(AVEngineConstant.ErrorCode.ERR_NO_WHITELIST);
            AppMethodBeat.o(28055);
            return;
        }

        SetPrivateRoom req = generatesetPrivateRoomReq(accessTokenVer, accessToken, false, addWhiteUidList, new HashSet<Long>());
        // sid is checked again because leaveRoom may have run between checkInRoom and the copy
        // above, leaving it at 0.
        if (req.sid <= 0) {
            callback.onFailed(AVEngineConstant.ErrorCode.ERR_ROOM_OPERATE);
            AppMethodBeat.o(28055);
            return;
        }
        Logger.info(TAG, "Req " + mChannelName + " " + mSid +
                " switchToPrivateRoom: " + req.toString());
        mILbs.sendRequest(req, new LbsResponseCallback<SetPrivateRoomRes>() {
            @Override
            protected void onRes(SetPrivateRoomRes res) {
                AppMethodBeat.i(28036);
                processRes(res, callback);
                AppMethodBeat.o(28036);
            }
        });
        AppMethodBeat.o(28055);
    }

    @Override
    public void updateWhiteUids(int accessTokenVer, String accessToken, Set<Long> addWhiteUidList, Set<Long> delWhiteUidList, final RoomOperateCallback callback) {
        AppMethodBeat.i(28056);
        if (!checkInRoom(callback)) {
            AppMethodBeat.o(28056);
            return;
        }
        // A removal set that holds the caller's own uid is rejected with ERR_REMOVE_SELF before
        // any request is built.
        if (delWhiteUidList.contains(mUid)) {
            callback.onFailed(AVEngineConstant.ErrorCode.ERR_REMOVE_SELF);
            AppMethodBeat.o(28056);
            return;
        }


        // isAppendFlag true here, against false in switchToPrivateRoom, marks the request as a
        // change to the current list. Both sets go through unchanged.
        SetPrivateRoom req = generatesetPrivateRoomReq(accessTokenVer, accessToken, true, addWhiteUidList, delWhiteUidList);
        if (req.sid <= 0) {
            callback.onFailed(AVEngineConstant.ErrorCode.ERR_ROOM_OPERATE);
            AppMethodBeat.o(28056);
            return;
        }
        Logger.info(TAG, "Req " + mChannelName + " " + mSid +
                " updateWhiteList: " + req.toString());
        mILbs.sendRequest(req, new LbsResponseCallback<SetPrivateRoomRes>() {
            @Override
            protected void onRes(SetPrivateRoomRes res) {
                AppMethodBeat.i(28038);
                processRes(res, callback);
                AppMethodBeat.o(28038);
            }
        });
        AppMethodBeat.o(28056);
    }

    @Override
    public void switchToPublicRoom(Set<Long> silentUidList, int opts, Set<Long> addBlackList, final RoomOperateCallback
            callback) {
        AppMethodBeat.i(28057);
        if (!checkInRoom(callback)) {
            AppMethodBeat.o(28057);
            return;
        }

        SetPublicRoom req = new SetPublicRoom();

        synchronized (this) {
            req.sid = mSid;
            req.uid = mUid;
        }
        if (req.sid <= 0) {
            callback.onFailed(AVEngineConstant.ErrorCode.ERR_ROOM_OPERATE);
            AppMethodBeat.o(28057);
            return;
        }
        // opts is sent as blockTime, and silentUidList as blockUidList.
        req.blockTime = opts;
        req.blockUidList = silentUidList;
        req.blackUidList = addBlackList;

        Logger.info(TAG, "Req " + mChannelName + " " + mSid +
                " switchToPublicRoom: " + req.toString());
        mILbs.sendRequest(req, new LbsResponseCallback<SetPublicRoomRes>() {
            @Override
            protected void onRes(SetPublicRoomRes res) {
                AppMethodBeat.i(28040);
                processRes(res, callback);
                AppMethodBeat.o(28040);
            }
        });
        AppMethodBeat.o(28057);
    }

    @Override
    public void updateBlackList(int accessTokenVer, String accessToken, Set<Long> addBlackList, Set<Long>
            delBlackList, final RoomOperateCallback callback) {
        AppMethodBeat.i(28058);
        if (!checkInRoom(callback)) {
            AppMethodBeat.o(28058);
            return;
        }

        UpdateRoomBlackList req = new UpdateRoomBlackList();

        synchronized (this) {
            req.owner = mUid;
            req.sid = mSid;
        }
        if (req.sid <= 0) {
            callback.onFailed(AVEngineConstant.ErrorCode.ERR_ROOM_OPERATE);
            AppMethodBeat.o(28058);
            return;
        }
        req.tokenVer = accessTokenVer;
        req.token = accessToken;
        // The elements are copied into the request's own sets, unlike the private-room request,
        // which holds the caller's sets directly.
        req.addBlackList.addAll(addBlackList);
        req.delBlackList.addAll(delBlackList);

        Logger.info(TAG, "Req " + mChannelName + " " + mSid +
                " updateBlackList: " + req.toString());
        mILbs.sendRequest(req, new LbsResponseCallback<UpdateRoomBlackListRes>() {
            @Override
            protected void onRes(UpdateRoomBlackListRes res) {
                AppMethodBeat.i(28042);
                processRes(res, callback);
                AppMethodBeat.o(28042);
            }
        });
        AppMethodBeat.o(28058);
    }

    /**
     * kickAll is sent as 1 or 0, and kickUids is copied into the request's set. kickAll passes an
     * empty set.
     */
    private KickUser generateKickUserReq(int accessTokenVer, String accessToken, boolean kickAll, int kickDuration,
                                         Set<Long> kickUids) {
        AppMethodBeat.i(28059);
        KickUser req = new KickUser();

        synchronized (this) {
            req.owner = mUid;
            req.sid = mSid;
        }
        req.blockTime = kickDuration;
        req.kickAll = kickAll ? 1 : 0;
        req.tokenVer = accessTokenVer;
        req.token = accessToken;
        req.kickUids.addAll(kickUids);

        Logger.info(TAG, "Req " + mChannelName + " " + mSid +
                " generateKickUserReq: " + req.toString());

        AppMethodBeat.o(28059);
        return req;
    }

    @Override
    public void kickUser(int accessTokenVer, String accessToken, Set<Long> kickUids, int kickDuration, final
    RoomOperateCallback callback) {
        AppMethodBeat.i(28060);
        if (!checkInRoom(callback)) {
            AppMethodBeat.o(28060);
            return;
        }
        // There is no separate log here because generateKickUserReq already logs the request.
        KickUser req = generateKickUserReq(accessTokenVer, accessToken, false, kickDuration, kickUids);
        if (req.sid <= 0) {
            callback.onFailed(AVEngineConstant.ErrorCode.ERR_ROOM_OPERATE);
            AppMethodBeat.o(28060);
            return;
        }
        mILbs.sendRequest(req, new LbsResponseCallback<KickUserRes>() {
            @Override
            protected void onRes(KickUserRes res) {
                AppMethodBeat.i(28044);
                processRes(res, callback);
                AppMethodBeat.o(28044);
            }
        });
        AppMethodBeat.o(28060);
    }

    @Override
    public void kickAll(int accessTokenVer, String accessToken, int kickDuration, final RoomOperateCallback callback) {
        AppMethodBeat.i(28061);
        if (!checkInRoom(callback)) {
            AppMethodBeat.o(28061);
            return;
        }
        // The only differences from kickUser are the flag, sent as 1, and an empty uid set.
        KickUser req = generateKickUserReq(accessTokenVer, accessToken, true, kickDuration, new HashSet<Long>());
        if (req.sid <= 0) {
            callback.onFailed(AVEngineConstant.ErrorCode.ERR_ROOM_OPERATE);
            AppMethodBeat.o(28061);
            return;
        }
        mILbs.sendRequest(req, new LbsResponseCallback<KickUserRes>() {
            @Override
            protected void onRes(KickUserRes res) {
                AppMethodBeat.i(28046);
                processRes(res, callback);
                AppMethodBeat.o(28046);
            }
        });
        AppMethodBeat.o(28061);
    }
}
