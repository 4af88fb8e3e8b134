/*
 * Runs the mobile carrier's two-step flow through AuthnHelper: preGetToken fetches phone info and
 * requestToken runs loginAuth, each answering through an asynchronous TokenListener. Both
 * callbacks write into the shared AuthConfig before handing a success or error result to
 * AuthResultNotifier: elapsed time, result code, then the number or the token and a success flag.
 * A pre-token reply that arrives after config reports a timeout is dropped, and release has
 * nothing to free.
 */
package com.geetest.onelogin.carrier;

import android.content.Context;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.cmic.sso.sdk.utils.q;
import com.geetest.onelogin.config.AuthConfig;
import com.geetest.onelogin.constant.ErrorCode;
import com.geetest.onelogin.util.AuthLogger;
import com.geetest.onelogin.listener.AuthResultNotifier;
import com.geetest.onelogin.listener.result.ErrorResultFactory;
import com.geetest.onelogin.listener.result.SuccessResultFactory;

import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/**
 * 移动运营商的取号/取 token 逻辑实现
 *
 */
public class MobileCarrierAuth extends BaseCarrierAuth {

    public MobileCarrierAuth(Context context,
                      ScheduledExecutorService service,
                      AuthConfig config) {
        super(context, service, config);
    }

    
    
    
    
    @Override
    
    public void preGetToken() {
        AuthLogger.info("移动运营商开始请求");
        // Debug mode follows the config flag on each call and is set before the SDK instance is
        // fetched.
        AuthnHelper.setDebugMode(config.isDebug());
        // The start time is taken just before the request so the callback can store the round-trip
        // duration.
        final long startTime = System.currentTimeMillis();
        AuthnHelper.getInstance(context).getPhoneInfo(config.getTokenId(),
                config.getTokenKey(), config.getSdkTimeout(), new TokenListener() {
                    
                    
                    
                    @Override
                    
                    public void onGetTokenComplete(int i, JSONObject jsonObject) {
                        // The duration is recorded before the timeout check, so config holds the
                        // real wait even when the reply is then discarded.
                        config.setPreGetTokenTime(System.currentTimeMillis() - startTime);
                        // A reply arriving after config reports a timeout dispatches nothing at
                        // all.
                        if (config.isTimeout()) {
                            return;
                        }
                        AuthLogger.info("移动运营商预取号返回" + jsonObject.optString("resultCode"));
                        try {
                            // getString throws if resultCode is absent, which lands in the catch
                            // and reports MOBILE_PRE_TOKEN_ERROR with the raw response.
                            String resultCode = jsonObject.getString("resultCode");
                            config.setMessage(resultCode);
                            // The number is taken from q.b with key "securityphone" and an empty
                            // default, not from the callback JSON.
                            String securityPhone = q.b("securityphone", "");
                            config.setNumber(securityPhone);
                            String desc = jsonObject.getString("desc");
                            // Success depends on desc being exactly the string "true", not on
                            // resultCode; any other desc, such as "false", becomes an error that
                            // carries the full response.
                            if ("true".equals(desc)) {
                                config.setPreTokenSuccess(true);
                                AuthResultNotifier.dispatch(config, SuccessResultFactory.createPreTokenResult(config), listener);
                            } else {
                                AuthResultNotifier.dispatch(config,
                                        ErrorResultFactory.create(ErrorCode.MOBILE_PRE_TOKEN_ERROR, config, jsonObject),
                                        listener);
                            }
                        } catch (Exception e) {
                            AuthLogger.error(e.toString());
                            AuthResultNotifier.dispatch(config,
                                    ErrorResultFactory.create(ErrorCode.MOBILE_PRE_TOKEN_ERROR, config, jsonObject),
                                    listener);
                        }
                    }
                });
    }

    @Override
    public void requestToken() {
        AuthLogger.info("移动运营商开始请求");
        final long startTime = System.currentTimeMillis();
        AuthnHelper.getInstance(context).loginAuth(config.getTokenId(), config.getTokenKey(), new TokenListener() {
            @Override
            public void onGetTokenComplete(int i, JSONObject jsonObject) {
                config.setRequestTokenTime(System.currentTimeMillis() - startTime);
                // 只记录结果码，不把 token 写入日志
                AuthLogger.info("移动运营商取号返回结果为：" + jsonObject.optString("resultCode"));
                try {
                    String resultCode = jsonObject.getString("resultCode");
                    config.setMessage(resultCode);
                    // Two result codes are mapped to fixed codes before any token is read: 200020
                    // gives -20301 "User cancels login" and 200060 gives -20303 "Change login
                    // method". Both return early, so no token or success flag is set.
                    if ("200020".equals(resultCode)) {
                        AuthResultNotifier.dispatch(config,
                                ErrorResultFactory.create("-20301",
                                        config,
                                        ErrorResultFactory.create("User cancels login")));
                        return;
                    }
                    if ("200060".equals(resultCode)) {
                        AuthResultNotifier.dispatch(config,
                                ErrorResultFactory.create("-20303",
                                        config,
                                        ErrorResultFactory.create("Change login method")));
                        return;
                    }
                    // Every other code reaches this line; a missing token makes getString throw,
                    // which reports MOBILE_TOKEN_ERROR instead of success.
                    String token = jsonObject.getString("token");//获取token
                    config.setToken(token);
                    // The token and success flag are stored before dispatch because the success
                    // result is built from config.
                    config.setRequestTokenSuccess(true);
                    AuthResultNotifier.dispatch(config, SuccessResultFactory.createTokenResult(config));
                } catch (Exception e) {
                    AuthLogger.error(e.toString());
                    AuthResultNotifier.dispatch(config,
                            ErrorResultFactory.create(ErrorCode.MOBILE_TOKEN_ERROR, config, jsonObject));
                }
            }
        });
    }

    @Override
    public void release() {

    }
}
