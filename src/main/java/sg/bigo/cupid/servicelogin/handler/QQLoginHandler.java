/*
 * Runs QQ login through the Tencent SDK. start builds a callback listener, reports start, creates
 * the SDK instance from the configured QQ app_id, and logs in from the current activity. The SDK's
 * answer comes back through onActivityResult, which hands it to that same listener. The listener
 * then turns completion, error or cancel into base class notifications.
 */
package sg.bigo.cupid.servicelogin.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.servicelogin.LoginConfiguration;
import sg.bigo.cupid.servicelogin.helper.QqLoginHelper;
import sg.bigo.cupid.servicelogin.helper.UserAuth;
import sg.bigo.cupid.serviceloginapi.bean.LoginType;
import sg.bigo.cupid.serviceloginapi.callback.LoginListener;
import sg.bigo.log.Log;

/**
 * A login handler for QQ login.
 *
 * @see {@link Tencent} {@link IUiListener}
 */
public final class QQLoginHandler extends BaseLoginHandler {

  private IUiListener listener2;
  Tencent tencent;

  public QQLoginHandler(Context context, LoginConfiguration config,
      LoginType loginType) {
    super(context, config, loginType);
  }

  @Override public void start(LoginListener listener) throws Exception {
    this.listener = listener;
    // Completion with a response parses that response; without one, the auth is read from the SDK
    // session. A null result from either path is reported as a failure by notifySuccess.
    listener2 = new IUiListener() {
      @Override public void onComplete(Object o) {
        if (o != null) {
          Log.i("QQLoginHandler", "mUiListener onComplete() response " + o.toString());
        } else {
          Log.i("QQLoginHandler", "mUiListener onComplete() response == null");
        }

        UserAuth auth;
        if(o != null) {
             auth = QqLoginHelper.parseUserAuth(tencent, o);
        }else{
            auth = QqLoginHelper.fromTencentSession(tencent);
        }

        notifySuccess(auth);
      }

      @Override public void onError(UiError e) {
        if (e != null) {
          Log.e("QQLoginHandler", "mUiListener onError() e " + e.toString());
        } else {
          Log.e("QQLoginHandler", "mUiListener onError() e == null");
        }
        // A null error is reported with an empty message.
        failWithMessage(e != null ? e.errorMessage : "");
      }

      @Override public void onCancel() {
        notifyCancel();
      }
    };
    // 启动登录
    notifyStart(this.loginType);
    tencent = Tencent.createInstance(
        (String) configuration.getPlatformDevInfo(LoginType.QQ).get("app_id"),
        context.getApplicationContext());

    // Without QQ installed, the login fails with code 3002 and no login is attempted.
    if (!tencent.isQQInstalled(context.getApplicationContext())) {
      failWithCode("", 3002);
    } else {
      Activity activity = AppContext.getCurrentActivity();
      // With no current activity, nothing else happens and the listener gets no further callback.
      if(activity!=null){
         // Any valid session is logged out first, so login starts from a fresh session.
         if(tencent.isSessionValid()) tencent.logout(activity);
        tencent.login(activity, "get_simple_userinfo", listener2);
      }
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only these two request codes are passed on; listener2 is set in start, so start must have
    // run first.
    if (requestCode == 11101 || requestCode == 10102) {
      Tencent.onActivityResultData(requestCode, resultCode, data, listener2);
      Log.i("QQLoginHandler", "-->onActivityResult handle logindata");
    }
  }

}
