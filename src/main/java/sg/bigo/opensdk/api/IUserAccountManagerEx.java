/*
 * Adds a way to set the local user's info directly, plus query variants by uid or account,
 * alongside the base lookups.
 */
package sg.bigo.opensdk.api;

import sg.bigo.opensdk.api.callback.OnUserInfoNotifyCallback;
import sg.bigo.opensdk.api.struct.UserInfo;

public interface IUserAccountManagerEx extends IUserAccountManager {

    /**
     * set local user info
     */
    void setLocalUserInfo(UserInfo info);

    /**
     * Has the same signature as getUserInfoByUid.
     */
    void queryUserInfoByUid(long uid, OnUserInfoNotifyCallback queryCallback);

    void queryUserInfoByAccount(String account, OnUserInfoNotifyCallback queryCallback);
}
