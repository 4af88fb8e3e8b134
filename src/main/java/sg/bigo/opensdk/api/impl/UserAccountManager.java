/*
 * Resolves user accounts to numeric uids and back, caching results in a set and asking the server
 * over the LBS channel on a cache miss. Lookups by account or by uid first scan the cache; a hit
 * answers the callback at once on the calling thread, while a miss sends a request whose response
 * handler adds the result to the cache before notifying. Registering the local account follows the
 * same path and also records the result as the local user. The batch lookup by a list of uids
 * neither reads nor writes the cache. Each insert evicts any entry sharing its uid or its account,
 * so the cache holds at most one entry per uid and per account.
 */
package sg.bigo.opensdk.api.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.ralbevan.mobile.audio.BuildInfo;
import sg.bigo.opensdk.api.AVEngineConstant;
import sg.bigo.opensdk.rtm.internal.DeviceIdUtil;
import sg.bigo.opensdk.api.IUserAccountManagerEx;
import sg.bigo.opensdk.api.callback.OnUserInfoListNotifyCallback;
import sg.bigo.opensdk.api.callback.OnUserInfoNotifyCallback;
import sg.bigo.opensdk.api.struct.UserInfo;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.lbs.client.LbsResponseCallback;
import sg.bigo.opensdk.lbs.proto.QueryUidResponse;
import sg.bigo.opensdk.lbs.proto.GetUserInfoByAccountReq;
import sg.bigo.opensdk.lbs.proto.GetUserInfoByAccountRes;
import sg.bigo.opensdk.lbs.proto.GetUserListInfoReq;
import sg.bigo.opensdk.lbs.proto.GetUserListInfoRes;
import sg.bigo.opensdk.lbs.proto.RegisterLocalUserAccountReq;
import sg.bigo.opensdk.lbs.proto.RegisterLocalUserAccountRes;
import sg.bigo.opensdk.lbs.proto.QueryUidRequest;

public class UserAccountManager implements IUserAccountManagerEx {
    private static final String TAG = Constants.getLogTag(UserAccountManager.class);
    private AVContext mAVContext;
    /**
     * Holds the local user; it starts as a placeholder with uid 0 and an empty account until
     * registration or setLocalUserInfo replaces it.
     */
    private UserInfo mUserInfo = new UserInfo(0, "");
    /**
     * Every read and write of this cache below locks on the set itself.
     */
    private final Set<UserInfo> mUserInfos = new HashSet();

    UserAccountManager(AVContext context) {
        this.mAVContext = context;
    }

    @Override
    public void getUserInfoByUserAccount(String userAccount, OnUserInfoNotifyCallback callback) {
        queryUserInfoByAccount(userAccount, callback);
    }

    @Override
    public void getUserInfoByUid(long uid, OnUserInfoNotifyCallback callback) {
        queryUserInfoByUid(uid, callback);
    }

    @Override
    public void getUserInfoListByUids(long appId, List<Long> uids, final OnUserInfoListNotifyCallback callback) {
        GetUserListInfoReq req = new GetUserListInfoReq();
        // The request's uid field carries the appId argument.
        req.uid = appId;
        // A null list is skipped instead of added, so the request is still sent.
        if (uids != null) {
            req.uidList.addAll(uids);
        }
        this.mAVContext.getLbs().sendRequest(req, new LbsResponseCallback<GetUserListInfoRes>() {
            @Override
            public void onRes(GetUserListInfoRes res) {
                // Results from this batch query go straight to the callback and are not cached.
                if (res.isSuccess()) {
                    callback.onNotifyUserInfoList(res.userList);
                } else {
                    callback.onFailed(res.resCode);
                }
            }
        });
    }

    @Override
    public void registerLocalUserAccount(String userAccount, OnUserInfoNotifyCallback callback) {
        // The null check runs before the cache lookup, so a missing callback throws even when the
        // account is already cached.
        if (callback == null) {
            throw new IllegalArgumentException("registerLocalUserAccount OnUserInfoNotifyCallback should not null");
        }
        UserInfo oldUserInfo = findUseInfoByUserAccount(userAccount);
        // On a cache hit no request is sent; the cached entry becomes the local user and is
        // reported as success.
        if (oldUserInfo != null) {
            Logger.error(TAG, "registerLocalUserAccount: is already registered userAccount " + userAccount + " callback " + callback);
            setLocalUserInfo(oldUserInfo);
            callback.onNotifyUserInfo(oldUserInfo);
            return;
        }
        registerLocalUserAccountToServer(userAccount, callback);
    }

    private void registerLocalUserAccountToServer(String userAccount, final OnUserInfoNotifyCallback callback) {
        RegisterLocalUserAccountReq req = new RegisterLocalUserAccountReq();
        // The request carries the app id, the account, this device's id and the SDK build number.
        req.appId = this.mAVContext.getDeveloperInfo().getAppId();
        req.userAccount = userAccount;
        req.deviceId = DeviceIdUtil.getDeviceId();
        req.sdkVersion = BuildInfo.getBuildNumber();
        Logger.info(TAG, "registerLocalUserAccountToServer: " + req.toString());
        this.mAVContext.getLbs().sendRequest(req, new LbsResponseCallback<RegisterLocalUserAccountRes>() {
            @Override
            public void onRes(RegisterLocalUserAccountRes res) {
                Logger.info(UserAccountManager.TAG, "registerLocalUserAccountToServer$onNotifyUserInfo " + res.toString());
                if (res.isSuccess()) {
                    UserInfo userInfo = new UserInfo(res.uid, res.userAccount);
                    // The cache is updated and the local user set before the callback runs, so
                    // code inside the callback already sees both.
                    UserAccountManager.this.checkAndAddUserInfo(userInfo);
                    UserAccountManager.this.setLocalUserInfo(userInfo);
                    callback.onNotifyUserInfo(userInfo);
                    return;
                }
                Logger.error(UserAccountManager.TAG, "registerLocalUserAccountToServer$onFailed " + res.toString());
                // On failure the server's own result code is passed through and neither the cache
                // nor the local user changes.
                callback.onFailed(res.resCode);
            }
        });
    }

    @Override
    public void queryUserInfoByAccount(String userAccount, OnUserInfoNotifyCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("queryUserInfoByAccount OnUserInfoNotifyCallback should not null");
        }
        UserInfo oldUserInfo = findUseInfoByUserAccount(userAccount);
        // Unlike registration, a hit here reports the cached entry without touching the local
        // user.
        if (oldUserInfo != null) {
            Logger.error(TAG, "queryUserInfoByAccount: is already registered userAccount " + userAccount + " callback " + callback);
            callback.onNotifyUserInfo(oldUserInfo);
            return;
        }
        queryUserInfoFormServer(userAccount, callback);
    }

    @Override
    public void queryUserInfoByUid(long uid, OnUserInfoNotifyCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("queryUserInfoByUid OnUserInfoNotifyCallback should not null");
        }
        // findUseInfoByUid returns null for uid 0, so a query for uid 0 always goes to the server.
        UserInfo oldUserInfo = findUseInfoByUid(uid);
        if (oldUserInfo != null) {
            Logger.info(TAG, "queryUserInfoByUid: is already registered uid " + uid + " callback " + callback);
            callback.onNotifyUserInfo(oldUserInfo);
            return;
        }
        queryUserInfoFormServer(uid, callback);
    }

    private void queryUserInfoFormServer(String userAccount, final OnUserInfoNotifyCallback callback) {
        GetUserInfoByAccountReq req = new GetUserInfoByAccountReq();
        // Only the app id and the account are sent, with no device id or build number.
        req.appId = this.mAVContext.getDeveloperInfo().getAppId();
        req.userAccount = userAccount;
        Logger.info(TAG, "queryUserInfoFormServer: req " + req.toString());
        this.mAVContext.getLbs().sendRequest(req, new LbsResponseCallback<GetUserInfoByAccountRes>() {
            @Override
            public void onRes(GetUserInfoByAccountRes res) {
                Logger.info(UserAccountManager.TAG, "queryUserInfoFormServer$onNotifyUserInfo: " + res.toString());
                if (res.isSuccess()) {
                    UserInfo userInfo = new UserInfo(res.uid, res.userAccount);
                    UserAccountManager.this.checkAndAddUserInfo(userInfo);
                    callback.onNotifyUserInfo(userInfo);
                    return;
                }
                Logger.error(UserAccountManager.TAG, "queryUserInfoFormServer$onFailed: " + res.toString());
                callback.onFailed(res.resCode);
            }
        });
    }

    private void queryUserInfoFormServer(long uid, final OnUserInfoNotifyCallback callback) {
        QueryUidRequest req = new QueryUidRequest();
        // The uid query sends just the uid, without the app id.
        req.uid = uid;
        Logger.info(TAG, "queryUserInfoFormServer: req " + req.toString());
        this.mAVContext.getLbs().sendRequest(req, new LbsResponseCallback<QueryUidResponse>() {
            @Override
            public void onRes(QueryUidResponse res) {
                Logger.info(UserAccountManager.TAG, "queryUserInfoFormServer$onNotifyUserInfo: " + res.toString());
                if (res.isSuccess()) {
                    UserInfo userInfo = new UserInfo(res.uid, res.userAccount);
                    UserAccountManager.this.checkAndAddUserInfo(userInfo);
                    callback.onNotifyUserInfo(userInfo);
                    return;
                }
                Logger.error(UserAccountManager.TAG, "queryUserInfoFormServer$onFailed: " + res.toString());
                // This path reports the fixed ERR_PROTO_FAILE code rather than the server's
                // resCode, unlike the account query.
                callback.onFailed(AVEngineConstant.ErrorCode.ERR_PROTO_FAILE);
            }
        });
    }

    // Replaces any cached entry that shares the uid or the account, then stores the new one.
    private void checkAndAddUserInfo(UserInfo info) {
        // Example: with (5, "a") and (7, "b") cached, adding (5, "b") matches both, removes them,
        // and leaves only (5, "b").
        long uid = info.uid;
        String userAccount = info.userAccount;
        synchronized (this.mUserInfos) {
            // Matches are gathered first and removed afterwards, because removing from the HashSet
            // while iterating it would throw ConcurrentModificationException.
            List<UserInfo> tmp = new ArrayList();
            for (UserInfo it : this.mUserInfos) {
                long oldUid = it.uid;
                String oldUserAccount = it.userAccount;
                // TextUtils.equals treats two null accounts as equal, so such entries also replace
                // each other.
                if (oldUid == uid || TextUtils.equals(oldUserAccount, userAccount)) {
                    tmp.add(it);
                }
            }
            this.mUserInfos.removeAll(tmp);
            this.mUserInfos.add(info);
        }
    }

    private UserInfo findUseInfoByUserAccount(String userAccount) {
        // A null or empty account always misses, sending the caller on to the server.
        if (TextUtils.isEmpty(userAccount)) {
            return null;
        }
        UserInfo userInfo = null;
        synchronized (this.mUserInfos) {
            for (UserInfo it : this.mUserInfos) {
                // Entries with uid 0 never count as a hit, so an account cached with no real uid
                // is fetched again.
                if (TextUtils.equals(it.userAccount, userAccount) && it.uid != 0) {
                    userInfo = it;
                    break;
                }
            }
        }
        return userInfo;
    }

    private UserInfo findUseInfoByUid(long uid) {
        if (uid == 0) {
            return null;
        }
        UserInfo userInfo = null;
        synchronized (this.mUserInfos) {
            for (UserInfo it : this.mUserInfos) {
                // Entries with a null or empty account never count as a hit, mirroring the uid
                // check in the account lookup.
                if (it.uid == uid && !TextUtils.isEmpty(it.userAccount)) {
                    userInfo = it;
                    break;
                }
            }
        }
        return userInfo;
    }

    @Override
    public void setLocalUserInfo(UserInfo userInfo) {
        // Replaces the local user as given, with no null check and without taking the cache lock.
        this.mUserInfo = userInfo;
    }
}
