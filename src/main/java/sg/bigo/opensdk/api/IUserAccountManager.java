/*
 * Registers the local user account and looks up user info by account, by uid or by a list of uids,
 * delivering results through callbacks.
 */
package sg.bigo.opensdk.api;

import java.util.List;

import sg.bigo.opensdk.api.callback.OnUserInfoListNotifyCallback;
import sg.bigo.opensdk.api.callback.OnUserInfoNotifyCallback;

public interface IUserAccountManager {

    void registerLocalUserAccount(String localUserAcount, OnUserInfoNotifyCallback queryCallback);

    void getUserInfoByUserAccount(String account, OnUserInfoNotifyCallback queryCallback);

    void getUserInfoByUid(long uid, OnUserInfoNotifyCallback queryCallback);

    /**
     * Only the batch lookup takes a caller-supplied requestId; the single lookups do not.
     */
    void getUserInfoListByUids(long requestId, List<Long> uids, OnUserInfoListNotifyCallback queryCallback);
}
