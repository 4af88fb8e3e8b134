package sg.bigo.cupid.serviceloginapi.callback;

import sg.bigo.cupid.serviceloginapi.bean.LoginType;
import sg.bigo.cupid.serviceloginapi.bean.UserInfo;

/**
 * Folds every outcome into handleSuccess. Error and cancel arrive with code, token and userInfo all
 * null, so implementers must check for null.
 */
public abstract class LoginListenerAdapter implements LoginListener {
    public abstract void handleSuccess(LoginType loginType, String code, String token, UserInfo userInfo);

    /**
     * Left non-final, unlike the rest, so subclasses can still handle errors separately.
     */
    public void onError(LoginType loginType, int code, Throwable t) {
        handleSuccess(loginType, null, null, null);
    }

    public final void onSuccess(LoginType loginType, String code, String token, UserInfo userInfo) {
        handleSuccess(loginType, code, token, userInfo);
    }

    public final void onCancel(LoginType loginType) {
        handleSuccess(loginType, null, null, null);
    }

    public final void onStart(LoginType loginType) {
    }

    public final void onProgress(LoginType loginType, String subTitle) {
    }
}
