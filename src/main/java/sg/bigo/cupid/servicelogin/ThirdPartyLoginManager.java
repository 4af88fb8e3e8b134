/*
 * Runs one third-party sign-in at a time for WeChat or QQ and reports its outcome to a
 * caller-supplied LoginListener. login builds a handler for the requested type and starts it with
 * internalCallback. internalCallback logs each event and forwards it to the current callback, and
 * on success, error or cancel it releases the handler. onActivityResult must be routed here while
 * a login is in progress, so the live handler can receive the platform's result. The handler and
 * callback fields are the shared state, and every terminal event resets both to null.
 */
package sg.bigo.cupid.servicelogin;

import android.content.Context;
import android.content.Intent;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.servicelogin.error.LoginException;
import sg.bigo.cupid.servicelogin.handler.BaseLoginHandler;
import sg.bigo.cupid.servicelogin.handler.LoginHandler;
import sg.bigo.cupid.servicelogin.handler.QQLoginHandler;
import sg.bigo.cupid.servicelogin.handler.WeChatLoginHandler;
import sg.bigo.cupid.serviceloginapi.LoginManager;
import sg.bigo.cupid.serviceloginapi.bean.LoginType;
import sg.bigo.cupid.serviceloginapi.bean.UserInfo;
import sg.bigo.cupid.serviceloginapi.callback.LoginListener;
import sg.bigo.log.Log;

public final class ThirdPartyLoginManager implements LoginManager {
    /**
     * The caller's listener for the current login. releaseHandler nulls it, so events after a
     * terminal callback reach no one.
     */
    private LoginListener callback;
    private LoginConfiguration configuration;
    /**
     * Non-null only between the creation of a handler in login and the next terminal event or the
     * next login call.
     */
    private LoginHandler handler;
    /**
     * The single listener passed to every handler. It wraps the caller's listener, so logging and
     * cleanup happen in one place for both platforms.
     */
    private LoginListener internalCallback = new LoginListener() {
        public final void onStart(LoginType loginType) {
            AppMethodBeat.i(44590);
            Log.i("ThirdPartyLoginManager", "onStart() type: ".concat(String.valueOf(loginType)));
            if (ThirdPartyLoginManager.this.callback != null) {
                ThirdPartyLoginManager.this.callback.onStart(loginType);
            }
            AppMethodBeat.o(44590);
        }

        public final void onProgress(LoginType loginType, String subTitle) {
            AppMethodBeat.i(44591);
            Log.i("ThirdPartyLoginManager", "onProgress() type: ".concat(String.valueOf(loginType)));
            if (ThirdPartyLoginManager.this.callback != null) {
                ThirdPartyLoginManager.this.callback.onProgress(loginType, subTitle);
            }
            AppMethodBeat.o(44591);
        }

        public final void onSuccess(LoginType loginType, String code, String token, UserInfo userInfo) {
            AppMethodBeat.i(44592);
            Log.i("ThirdPartyLoginManager", "onSuccess() login success type: " + loginType + ", code: " + code);
            if (ThirdPartyLoginManager.this.callback != null) {
                ThirdPartyLoginManager.this.callback.onSuccess(loginType, code, token, userInfo);
            }
            // Forwards first and then releases, because releaseHandler nulls callback, and the
            // reverse order would drop the notification.
            releaseHandler();
            AppMethodBeat.o(44592);
        }

        public final void onError(LoginType loginType, int code, Throwable error) {
            AppMethodBeat.i(44593);
            Log.e("ThirdPartyLoginManager", "login failed type: " + loginType + ", code: " + code);
            if (ThirdPartyLoginManager.this.callback != null) {
                ThirdPartyLoginManager.this.callback.onError(loginType, code, error);
            }
            releaseHandler();
            AppMethodBeat.o(44593);
        }

        public final void onCancel(LoginType loginType) {
            AppMethodBeat.i(44594);
            Log.i("ThirdPartyLoginManager", "login canceled type: ".concat(String.valueOf(loginType)));
            if (ThirdPartyLoginManager.this.callback != null) {
                ThirdPartyLoginManager.this.callback.onCancel(loginType);
            }
            releaseHandler();
            AppMethodBeat.o(44594);
        }
    };

    public ThirdPartyLoginManager() {
        AppMethodBeat.i(44596);
        AppMethodBeat.o(44596);
    }

    /**
     * Errors while creating or starting the handler are not thrown to the caller. They arrive as
     * onError with 3004 when no handler exists for the type, with the LoginException's own code,
     * or with 3003 for any other exception, and each of these also releases the handler.
     */
    public final void login(LoginType loginType, LoginListener loginListener) {
        AppMethodBeat.i(44597);
        // Built once, on the first login, with an app_id entry for WEIXIN and for QQ, and reused
        // by later logins.
        if (this.configuration == null) {
            LoginConfiguration loginConfiguration = new LoginConfiguration();
            loginConfiguration.addPlatformDevInfo(LoginType.WEIXIN, "app_id", "YOUR_WEIXIN_APP_ID");
            loginConfiguration.addPlatformDevInfo(LoginType.QQ, "app_id", "YOUR_QQ_APP_ID");
            this.configuration = loginConfiguration;
        }
        // A new login supersedes one still running: the old handler is released and its callback
        // cleared before the new listener is stored.
        if (this.handler != null) {
            Log.w("ThirdPartyLoginManager", "release last login handler");
            releaseHandler();
        }
        this.handler = createHandler(AppContext.getApplicationContext(), loginType, this.configuration);
        this.callback = loginListener;
        // loginListener is assigned already, so this 3004 error reaches the caller's listener.
        if (this.handler == null) {
            Log.e("ThirdPartyLoginManager", "create handler failed");
            this.internalCallback.onError(loginType, 3004, new Exception("Unknown share type"));
            AppMethodBeat.o(44597);
            return;
        }
        try {
            this.callback = loginListener;
            this.handler.start(this.internalCallback);
        } catch (LoginException e) {
            Log.e("ThirdPartyLoginManager", "login LoginException", e);
            this.internalCallback.onError(loginType, e.getCode(), e);
        } catch (Exception e) {
            Log.e("ThirdPartyLoginManager", "login exception", e);
            this.internalCallback.onError(loginType, 3003, e);
        }
        AppMethodBeat.o(44597);
    }

    /**
     * Forwards only while a handler is live. Before any login or after a terminal event, the
     * result is dropped.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(44598);
        if (this.handler != null) {
            this.handler.onActivityResult(requestCode, resultCode, data);
        }
        AppMethodBeat.o(44598);
    }

    public final void setCallback(LoginListener loginListener) {
        this.callback = loginListener;
    }

    /**
     * Returns null for any type other than WEIXIN or QQ, or when a handler constructor throws. A
     * null loginType makes the enum switch throw, and the catch also turns that into null.
     */
    private static LoginHandler createHandler(Context context, LoginType loginType, LoginConfiguration loginConfiguration) {
        AppMethodBeat.i(44599);
        BaseLoginHandler baseLoginHandler = null;
        try {
            switch (loginType) {
                case WEIXIN:
                    baseLoginHandler = new WeChatLoginHandler(context, loginConfiguration, loginType);
                    break;
                case QQ:
                    baseLoginHandler = new QQLoginHandler(context, loginConfiguration, loginType);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("ThirdPartyLoginManager", "create login handler error ", e);
        }
        if (baseLoginHandler != null) {
            Log.i("ThirdPartyLoginManager", String.format("create handler type(%s)", new Object[]{baseLoginHandler.getClass().getSimpleName()}));
        }
        AppMethodBeat.o(44599);
        return baseLoginHandler;
    }

    /**
     * With no handler it only clears the fields again, so a repeated call has no further effect.
     * When called from login, the new listener is assigned right after.
     */
    private void releaseHandler() {
        AppMethodBeat.i(44600);
        if (this.handler != null) {
            this.handler.release();
        }
        this.handler = null;
        this.callback = null;
        AppMethodBeat.o(44600);
    }
}
