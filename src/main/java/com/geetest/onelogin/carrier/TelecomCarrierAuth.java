/*
 * Runs the telecom carrier flow through CtAuth, where only the pre-login step calls the SDK and
 * the token step reuses what that step stored. preGetToken initialises CtAuth with a logging
 * bridge, requests pre-login and parses the JSON reply. It saves the access code, gateway auth
 * value, number and raw reply in AuthConfig before dispatching. requestToken reads that saved
 * reply back and dispatches the access code as the token, so it depends on a successful
 * preGetToken having run first. Only result codes from SDK replies are logged.
 */
package com.geetest.onelogin.carrier;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;
import cn.com.chinatelecom.account.api.TraceLogger;

import com.geetest.onelogin.config.AuthConfig;
import com.geetest.onelogin.constant.ErrorCode;
import com.geetest.onelogin.util.AuthLogger;
import com.geetest.onelogin.listener.AuthResultNotifier;
import com.geetest.onelogin.listener.result.ErrorResultFactory;
import com.geetest.onelogin.listener.result.SuccessResultFactory;

import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电信运营商的取号/取 token 逻辑实现
 *
 */
public class TelecomCarrierAuth extends BaseCarrierAuth {

    public TelecomCarrierAuth(Context context,
                       ScheduledExecutorService service,
                       AuthConfig config) {
        super(context, service, config);
    }
    
    
    @Override
    
    public void preGetToken() {
        AuthLogger.info("电信运营商开始请求");
        // Init runs on every preGetToken call and routes the SDK's trace output into AuthLogger.
        CtAuth.getInstance().init(context, config.getTokenId(), config.getTokenKey(), new TraceLogger() {
            @Override
            public void debug(String tag, String msg) {
                // Entries with an empty tag or message are dropped. Every level, warn included,
                // goes to AuthLogger.info, and warn's Throwable is not logged.
                if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
                    AuthLogger.info(tag, msg);
                }
            }

            @Override
            public void info(String tag, String msg) {
                if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
                    AuthLogger.info(tag, msg);
                }
            }

            @Override
            public void warn(String tag, String msg, Throwable t) {
                if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
                    AuthLogger.info(tag, msg);
                }
            }
        });
        final long startTime = System.currentTimeMillis();

        // The same configured timeout is passed for all three CtSetting arguments.
        CtAuth.getInstance().requestPreLogin(new CtSetting(config.getSdkTimeout(), config.getSdkTimeout(), config.getSdkTimeout()), new ResultListener() {
            @Override
            public void onResult(String s) {
                config.setPreGetTokenTime(System.currentTimeMillis() - startTime);
                // The elapsed time is already recorded; a reply arriving after config reports a
                // timeout dispatches nothing.
                if (config.isTimeout()) {
                    return;
                }
                AuthLogger.info("电信运营商预取号返回结果为：" + resultCodeOf(s));
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // If result, data, accessCode, number or gwAuth is missing, the getter throws
                    // and the catch reports TELECOM_PRE_TOKEN_ERROR.
                    int result = jsonObject.getInt("result");
                    config.setMessage(String.valueOf(result));
                    JSONObject data = jsonObject.getJSONObject("data");
                    String accessCode = data.getString("accessCode");
                    config.setAccessCode(accessCode);
                    String number = data.getString("number");
                    String gwAuth = data.getString("gwAuth");
                    config.setGwAuth(gwAuth);
                    // Spaces are stripped before the emptiness check, so "1 2 3" becomes "123". A
                    // number made only of spaces counts as empty and is reported as an error, even
                    // though accessCode and gwAuth are already saved by then.
                    number = number.replaceAll(" ", "");
                    if (TextUtils.isEmpty(number)) {
                        AuthResultNotifier.dispatch(config,
                                ErrorResultFactory.create(ErrorCode.TELECOM_PRE_TOKEN_ERROR, config, jsonObject),
                                listener);
                        return;
                    }
                    config.setNumber(number);
                    // The raw reply is saved only on this success path, and requestToken parses it
                    // later.
                    config.setCtPreResult(s);
                    config.setPreTokenSuccess(true);
                    AuthResultNotifier.dispatch(config, SuccessResultFactory.createPreTokenResult(config), listener);
                } catch (Exception e) {
                    AuthLogger.error(e.toString());
                    // The error result embeds the parsed reply when s is valid JSON. Otherwise the
                    // raw string is wrapped with ErrorResultFactory.create(s), so it is still
                    // reported.
                    try {
                        JSONObject result = new JSONObject(s);
                        AuthResultNotifier.dispatch(config,
                                ErrorResultFactory.create(ErrorCode.TELECOM_PRE_TOKEN_ERROR, config, result),
                                listener);
                    } catch (JSONException jsonException) {
                        AuthResultNotifier.dispatch(config,
                                ErrorResultFactory.create(ErrorCode.TELECOM_PRE_TOKEN_ERROR, config, ErrorResultFactory.create(s)),
                                listener);
                    }

                }
            }
        });
    }

    @Override
    public void requestToken() {
        AuthLogger.info("电信运营商开始请求");
        // No SDK call happens in this step, so the request time is recorded as zero.
        config.setRequestTokenTime(0L);
        String ctPreResult = config.getCtPreResult();
        AuthLogger.info("电信运营商取号返回结果为：" + resultCodeOf(ctPreResult));
        try {
            JSONObject jsonObject = new JSONObject(ctPreResult);
            int result = jsonObject.getInt("result");
            config.setMessage(String.valueOf(result));
            // The token is the accessCode saved by preGetToken, not a newly fetched value. Success
            // needs only that the saved reply parses and holds an integer result.
            config.setToken(config.getAccessCode());
            config.setRequestTokenSuccess(true);
            AuthResultNotifier.dispatch(config, SuccessResultFactory.createTokenResult(config));
        } catch (Exception e) {
            AuthLogger.error(e.toString());
            // This uses the same fallback as preGetToken, under TELECOM_TOKEN_ERROR: the parsed
            // reply if possible, the raw string otherwise.
            try {
                JSONObject result = new JSONObject(ctPreResult);
                AuthResultNotifier.dispatch(config,
                        ErrorResultFactory.create(ErrorCode.TELECOM_TOKEN_ERROR, config, result));
            } catch (JSONException jsonException) {
                AuthResultNotifier.dispatch(config,
                        ErrorResultFactory.create(ErrorCode.TELECOM_TOKEN_ERROR,
                                config,
                                ErrorResultFactory.create(ctPreResult)));
            }
        }
    }

    @Override
    public void release() {

    }

    // 日志中只记录结果码，避免 accessCode 等凭据写入日志
    private static String resultCodeOf(String response) {
        // opt returns null when result is missing, and String.valueOf turns that into "null".
        // Input that fails to parse gives "".
        try {
            return String.valueOf(new JSONObject(response).opt("result"));
        } catch (Exception e) {
            return "";
        }
    }
}
