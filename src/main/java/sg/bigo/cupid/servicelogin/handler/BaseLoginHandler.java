/*
 * Shared base for login handlers: it holds the context, configuration and login type, and turns
 * each login outcome into a LoginListener call. Subclasses set listener in start and then call
 * notifyStart, notifySuccess, failWithMessage, failWithCode or notifyCancel. Each of these logs
 * and does nothing when listener is null, except notifyStart, which logs before that check.
 * release clears the held fields, so the notify helpers should not run after it.
 */
package sg.bigo.cupid.servicelogin.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sg.bigo.cupid.servicelogin.LoginConfiguration;
import sg.bigo.cupid.servicelogin.error.LoginException;
import sg.bigo.cupid.servicelogin.helper.UserAuth;
import sg.bigo.cupid.serviceloginapi.bean.LoginType;
import sg.bigo.cupid.serviceloginapi.bean.UserInfo;
import sg.bigo.cupid.serviceloginapi.callback.LoginListener;
import sg.bigo.log.Log;

/**
 * Base handler class for all login worker.
 */
public abstract class BaseLoginHandler implements LoginHandler {

  protected LoginListener listener;
  protected Context context;
  protected LoginType loginType;
  protected LoginConfiguration configuration;

  /**
   * Maps the int extra "login_action" to callbacks: 1 reports start, and 2 reports progress with
   * the "login_extra" string. Any other value is ignored, including the default 0 used when the
   * extra is missing.
   */
  protected BroadcastReceiver loginReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (intent == null) return;
      int action = intent.getIntExtra("login_action", 0);
      switch (action) {
        case 1:
          notifyStart(getLoginType());
          break;
        case 2:
          String progressTip = intent.getStringExtra("login_extra");
          notifyProgress(getLoginType(), progressTip);
          break;
      }
    }
  };

  public BaseLoginHandler(Context context, LoginConfiguration config, LoginType loginType) {
    this.context = context;
    this.loginType = loginType;
    this.configuration = config;
  }

  public final LoginType getLoginType() {
    return loginType;
  }

  @Override public void release() {
    configuration = null;
    context = null;
    loginType = null;
  }

  public final void notifyStart(LoginType type) {
    Log.i("BaseLoginHandler", "on login start type:" + type);
    if (listener == null) return;
   listener.onStart(type);
  }

  public final void notifyProgress(LoginType type, String tip) {
    if (listener == null) return;
    Log.i("BaseLoginHandler", "on login progress type: " + type);
    listener.onProgress(type,tip);
  }

  private void notifyFailed(LoginType type,int errCode, Throwable  error) {
    if (listener == null) return;
    Log.e("BaseLoginHandler","on login failed type: "+ type+", code: "+errCode);
    listener.onError(type, errCode, error);
  }

  /**
   * A null auth is reported as a failure with code 1005 through failWithMessage instead of as a
   * success.
   */
  protected final void notifySuccess(UserAuth auth) {
    if(auth == null){
      failWithMessage(" extra is null");
      return;
    }
    UserInfo userInfo = new UserInfo();
    userInfo.uid = auth.uid;
    userInfo.nickName = auth.name;
    userInfo.headImgUrl = auth.headimgurl;

    // Gender is remapped: auth.gender 0 gives 1, 1 gives 0, and any other value, such as 2 or -1,
    // gives 2.
    userInfo.gender = (auth.gender == 0) ? 1 :(auth.gender == 1) ? 0 : 2;
    final LoginType type = this.loginType;
    final String code = auth.code;
    final String token = auth.token;
    if (listener == null) {
      Log.i("BaseLoginHandler","on login success listener == null type: "+ type);
      return;
    }
    Log.i("BaseLoginHandler","on login success type: "+ type+", code: "+code);
    listener.onSuccess(type, code,token, userInfo);
  }

  /**
   * Always reports code 1005; callers that need their own code use failWithCode.
   */
  protected final void failWithMessage(final String msg) {
    Log.e("BaseLoginHandler", String.format("act result: failed, msg: %s", msg));
    notifyFailed(this.loginType,1005, new LoginException(msg));
  }

  protected final void failWithCode(final String msg,int errorCode) {
    Log.e("BaseLoginHandler", String.format("act result: failed, msg: %s", msg));
    notifyFailed(this.loginType,errorCode, new LoginException(msg));
  }

  /**
   * Reports the type as it is at call time, which is null after release.
   */
  protected final void notifyCancel() {
    final LoginType type = this.loginType;
    if (listener != null) {
      Log.i("BaseLoginHandler","on login cancel type: "+ type);
      listener.onCancel(type);
    }
  }
}
