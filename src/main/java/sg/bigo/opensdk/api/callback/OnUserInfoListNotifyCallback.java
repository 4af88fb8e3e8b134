/*
 * Delivers a list of UserInfo records, or an error code when the request fails.
 */
package sg.bigo.opensdk.api.callback;

import java.util.List;

import sg.bigo.opensdk.api.struct.UserInfo;

public interface OnUserInfoListNotifyCallback {
    void onNotifyUserInfoList(List<UserInfo> infos);
    void onFailed(int errCode);
}
