package sg.bigo.cupid.serviceloginapi;

import android.content.Intent;

import sg.bigo.cupid.serviceloginapi.bean.LoginType;
import sg.bigo.cupid.serviceloginapi.callback.LoginListener;

/**
 * The third-party sign-in (WeChat, QQ) that the screens look up through ServiceLocator
 * (ThirdPartyLoginManager): one sign-in at a time, its result to the listener.
 */
public interface LoginManager {
    void login(LoginType loginType, LoginListener loginListener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setCallback(LoginListener loginListener);
}
