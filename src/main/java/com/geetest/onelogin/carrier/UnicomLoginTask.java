/*
 * Runs the two carrier SDK calls of a one-tap login. The method overriding cancelTask configures
 * the UniAuthHelper singleton and asks it for the number and an access code. The method overriding
 * cancel later asks for the token with that access code. Both callbacks parse the SDK's JSON
 * reply, store fields on the shared AuthConfig, and report a success or error result through
 * AuthResultNotifier. The pre-token step has to finish first, because the token request reads the
 * access code it saved.
 */
package com.geetest.onelogin.carrier;

import android.content.Context;
import android.text.TextUtils;

import com.geetest.onelogin.model.AuthConfig;
import com.geetest.onelogin.constant.ErrorCode;
import com.geetest.onelogin.utils.AuthLogger;
import com.geetest.onelogin.utils.ThreadPoolManager;
import com.geetest.onelogin.listener.AuthResultNotifier;
import com.geetest.onelogin.listener.result.ErrorResultFactory;
import com.geetest.onelogin.listener.result.SuccessResultFactory;
import com.unicom.xiaowo.login.ResultListener;
import com.unicom.xiaowo.login.TraceLogger;
import com.unicom.xiaowo.login.UniAuthHelper;

import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class UnicomLoginTask extends BaseCarrierAuth {

    public UnicomLoginTask(Context context, ScheduledExecutorService executor, AuthConfig loginInfo) {
        super(context, executor, loginInfo);
    }

    /**
     * Starts the pre-token request. It passes sdkTimeout as each of the first three init
     * arguments, routes SDK log lines to AuthLogger, and receives the reply asynchronously in
     * onResult.
     */
    @Override
    public void cancelTask() {
        AuthLogger.log("联通运营商开始请求");
        // Taken before init, so the recorded pre-token time covers init and the round trip; a
        // start at 1000 ms and a reply at 1350 ms record 350.
        final long startTime = System.currentTimeMillis();
        UniAuthHelper.getInstance(context).init(loginInfo.getSdkTimeout(), loginInfo.getSdkTimeout(), loginInfo.getSdkTimeout(), new TraceLogger() {
            @Override
            public void verbose(String tag, String msg) {
                // Each logger method drops lines whose tag or message is empty, and warn and error
                // ignore the throwable, so only the text is logged.
                if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
                    AuthLogger.logTagged(tag, msg);
                }
            }

            @Override
            public void debug(String tag, String msg) {
                if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
                    AuthLogger.logTagged(tag, msg);
                }
            }

            @Override
            public void info(String tag, String msg) {
                if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
                    AuthLogger.logTagged(tag, msg);
                }
            }

            @Override
            public void warn(String tag, String msg, Throwable tr) {
                if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
                    AuthLogger.logTagged(tag, msg);
                }
            }

            @Override
            public void error(String tag, String msg, Throwable tr) {
                if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
                    AuthLogger.logTagged(tag, msg);
                }
            }
        });
        UniAuthHelper.getInstance(context).getLoginPhone(loginInfo.getTokenId(), loginInfo.getTokenKey(), new ResultListener() {
            @Override
            public void onResult(String result) {
                // The elapsed time is stored before the timeout check, so it is kept even for a
                // reply that arrives too late.
                loginInfo.setPreGetTokenTime(System.currentTimeMillis() - startTime);
                // Once the timeout timer in BaseLoginTask has flagged the config, a late reply is
                // dropped, so the caller gets no second result after TIMEOUT.
                if (loginInfo.isTimeout()) {
                    return;
                }
                AuthLogger.log("联通运营商预取号返回结果");
                try {
                    JSONObject jsonOBj = new JSONObject(result);
                    int code = jsonOBj.getInt("resultCode");
                    // The numeric code is stored as text, for example 0 becomes "0", whether or
                    // not the number is present.
                    loginInfo.setMessage(code + "");
                    JSONObject resultData = jsonOBj.getJSONObject("resultData");
                    String accessCode = resultData.getString("accessCode");
                    loginInfo.setAccessCode(accessCode);
                    // Spaces are removed, so "138 1234 5678" becomes "13812345678"; a missing key
                    // makes getString throw, which leads to the catch block.
                    String number = resultData.getString("mobile").replaceAll(" ", "");
                    // An empty number means failure, and the whole reply is attached to
                    // PRE_TOKEN_FAILED.
                    if (!TextUtils.isEmpty(number)) {
                        loginInfo.setNumber(number);
                        loginInfo.setPreTokenSuccess(true);
                        AuthResultNotifier.notifyResultWithExecutor(loginInfo, SuccessResultFactory.preTokenSuccess(loginInfo), executor);
                    } else {
                        AuthResultNotifier.notifyResultWithExecutor(loginInfo, ErrorResultFactory.create(ErrorCode.PRE_TOKEN_FAILED, loginInfo, jsonOBj), executor);
                    }
                } catch (Exception e) {
                    AuthLogger.logError(e.toString());
                    try {
                        AuthResultNotifier.notifyResultWithExecutor(loginInfo, ErrorResultFactory.create(ErrorCode.PRE_TOKEN_FAILED, loginInfo, new JSONObject(result)), executor);
                    } catch (JSONException e1) {
                        AuthResultNotifier.notifyResultWithExecutor(loginInfo, ErrorResultFactory.create(ErrorCode.PRE_TOKEN_FAILED, loginInfo, ErrorResultFactory.messageJson(result)), executor);
                    }
                }
            }
        });
    }

    /**
     * Requests the token using the access code saved by the pre-token step. The SDK call runs on
     * the ThreadPoolManager pool rather than on the caller's thread.
     */
    @Override
    public void cancel() {
        AuthLogger.log("联通运营商开始请求");
        // Captured before the job is queued, so requestTokenTime also counts any wait in the pool.
        final long startTime = System.currentTimeMillis();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UniAuthHelper.getInstance(context).getLoginToken(loginInfo.getTokenId(), loginInfo.getTokenKey(), loginInfo.getAccessCode(), new ResultListener() {
                    @Override
                    public void onResult(String result) {
                        loginInfo.setRequestTokenTime(System.currentTimeMillis() - startTime);
                        AuthLogger.log("联通运营商取号返回结果");
                        try {
                            JSONObject jsonOBj = new JSONObject(result);
                            int code = jsonOBj.getInt("resultCode");
                            loginInfo.setMessage(code + "");
                            JSONObject resultData = jsonOBj.getJSONObject("resultData");
                            String toke = resultData.getString("access_token");
                            loginInfo.setToken(toke);
                            loginInfo.setRequestTokenSuccess(true);
                            // Unlike the pre-token result, this is notified directly on the
                            // callback thread, without the executor.
                            AuthResultNotifier.notifyResult(loginInfo, SuccessResultFactory.tokenSuccess(loginInfo));
                        } catch (Exception e) {
                            AuthLogger.logError(e.toString());
                            try {
                                AuthResultNotifier.notifyResult(loginInfo, ErrorResultFactory.create(ErrorCode.REQUEST_TOKEN_FAILED, loginInfo, new JSONObject(result)));
                            } catch (JSONException e1) {
                                AuthResultNotifier.notifyResult(loginInfo, ErrorResultFactory.create(ErrorCode.REQUEST_TOKEN_FAILED, loginInfo, ErrorResultFactory.messageJson(result)));
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Nothing is released; the SDK singleton is left as it is.
     */
    @Override
    public void release() {

    }

}
