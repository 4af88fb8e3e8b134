/*
 * Listener for a login flow keyed by LoginType, with events for start, progress subtitles, success
 * carrying code, token and user info, error and cancellation.
 */
package sg.bigo.cupid.serviceloginapi.callback;

import sg.bigo.cupid.serviceloginapi.bean.LoginType;
import sg.bigo.cupid.serviceloginapi.bean.UserInfo;

public interface LoginListener {
    void onCancel(LoginType loginType);

    void onError(LoginType loginType, int code, Throwable t);

    void onProgress(LoginType loginType, String subTitle);

    void onStart(LoginType loginType);

    void onSuccess(LoginType loginType, String code, String token, UserInfo userInfo);
}
