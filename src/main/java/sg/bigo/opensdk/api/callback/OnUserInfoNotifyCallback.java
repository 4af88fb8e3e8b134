/*
 * Delivers a single UserInfo record, or an error code when the request fails.
 */
package sg.bigo.opensdk.api.callback;

import sg.bigo.opensdk.api.struct.UserInfo;

public interface OnUserInfoNotifyCallback {

    void onNotifyUserInfo(UserInfo info);

    void onFailed(int errCode);

}
