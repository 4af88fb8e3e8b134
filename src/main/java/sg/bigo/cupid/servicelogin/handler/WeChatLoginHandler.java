/*
 * Runs WeChat login through the WeChat open SDK, whose result arrives as a broadcast rather than
 * through onActivityResult. start registers the app and checks that WeChat is installed. It then
 * registers resultReceiver for the "lib.share.wechat.result" action, reports start and sends an
 * auth request. resultReceiver maps the broadcast's error_code to success, failure or cancel.
 */
package sg.bigo.cupid.servicelogin.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import sg.bigo.cupid.servicelogin.LoginConfiguration;
import sg.bigo.cupid.servicelogin.error.LoginException;
import sg.bigo.cupid.servicelogin.helper.UserAuth;
import sg.bigo.cupid.serviceloginapi.bean.LoginType;
import sg.bigo.cupid.serviceloginapi.callback.LoginListener;
import sg.bigo.log.Log;

/**
 * A login handler for weChat login.
 */
public final class WeChatLoginHandler extends BaseLoginHandler {

  /** Value of Context.RECEIVER_NOT_EXPORTED (API 33). */
  private static final int RECEIVER_NOT_EXPORTED = 0x4;
  /**
   * This is the API level compared with Build.VERSION.SDK_INT; from this level on, the receiver is
   * registered with the not-exported flag.
   */
  private static final int SDK_RECEIVER_FLAGS = 33;

  private IWXAPI wxApi;
  private BroadcastReceiver resultReceiver;

  public WeChatLoginHandler(Context context, LoginConfiguration config,
      LoginType loginType) {
    super(context, config, loginType);
    // Reads "error_code" (default -1) and "wx_code". 200 builds a UserAuth from the code, with the
    // configured app_id as openId. 1005 fails with the wx_code text as the message, and 1002
    // cancels. Any other code, including a missing one, is ignored.
    resultReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        int errorCode = intent.getIntExtra("error_code", -1);
        String result = intent.getStringExtra("wx_code");

        if (errorCode == 200) {
          // login success
          Log.i("WeChatLoginHandler", "get result from broadcast: success");
          final String appId =
              (String) configuration.getPlatformDevInfo(LoginType.WEIXIN).get("app_id");
          UserAuth userAuth = new UserAuth();
          userAuth.code = result;
          userAuth.openId = appId;
          notifySuccess(userAuth);
        } else if (errorCode == 1005) {
          // login failed
          Log.e("WeChatLoginHandler", "get result from broadcast: failed");
          failWithMessage(result);
        } else if (errorCode == 1002) {
          // login cancel
          Log.i("WeChatLoginHandler", "get result from broadcast: cancel");
          notifyCancel();
        }
      }
    };
  }

  @Override public void start(LoginListener listener) throws Exception  {
    try {
      this.listener = listener;
      final String appId =
          (String) configuration.getPlatformDevInfo(LoginType.WEIXIN).get("app_id");
      // The SDK handle is created and registered only on the first start; later calls only recheck
      // that WeChat is installed.
      if (wxApi == null) {
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        if (wxApi.isWXAppInstalled()) {
          wxApi.registerApp(appId);
        } else if (!wxApi.isWXAppInstalled()) {
          // The LoginException carries code 3002, which the outer catch passes on through
          // failWithCode.
          throw new LoginException("wechat not install", 3002);
        }
      } else if (!wxApi.isWXAppInstalled()) {
        throw new LoginException("wechat not install", 3002);
      }
      // Dropping any earlier registration keeps repeated start calls from registering the receiver
      // twice. On the first call, Android rejects the unregister with an exception that
      // unregisterResultReceiver swallows.
      unregisterResultReceiver();
      try {
        IntentFilter filter = new IntentFilter("lib.share.wechat.result");
        // Below that level the flag does not exist, so senders are limited to holders of a
        // permission named after the package.
        if (Build.VERSION.SDK_INT >= SDK_RECEIVER_FLAGS) {
          context.registerReceiver(resultReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
          context.registerReceiver(resultReceiver, filter,
              context.getPackageName() + ".permission.WECHAT_RESULT_INTERNAL", null);
        }
        Log.i("WeChatLoginHandler", "broadcast has register");
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
      // 启动登录
      notifyStart(this.loginType);
      final SendAuth.Req req = new SendAuth.Req();
      req.scope = "snsapi_userinfo";
      req.state = "social_wx_login";
      wxApi.sendReq(req);
    } catch (LoginException e) {
      e.printStackTrace();
      failWithCode("register to weixin error", e.getCode());
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  @Override public void release() {
    // Unregistering runs before super.release because the base clears context, which
    // unregisterResultReceiver needs.
    this.unregisterResultReceiver();
    super.release();
  }

  private void unregisterResultReceiver() {
    try {
      context.unregisterReceiver(resultReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
