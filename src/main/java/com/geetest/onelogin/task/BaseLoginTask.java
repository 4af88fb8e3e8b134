/*
 * Drives one login attempt. start checks network, SIM card, mobile data and carrier in that order,
 * reports the first failure and stops. Otherwise it stores the carrier code and a 16-character
 * random string on the AuthConfig. It then arms a single-thread timer for sdkTimeout milliseconds
 * and runs LoginAsyncTask on a new cached pool, handing it the same executor and config. The timer
 * and cancel both reach the task through the task field: cancel shuts the timer down, then stops
 * and cancels the task.
 */
package com.geetest.onelogin.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.geetest.onelogin.model.AuthConfig;
import com.geetest.onelogin.constant.ErrorCode;
import com.geetest.onelogin.support.random.RandomUtil;
import com.geetest.onelogin.utils.AuthLogger;
import com.geetest.onelogin.utils.NetworkUtil;
import com.geetest.onelogin.utils.OperatorUtil;
import com.geetest.onelogin.utils.SimCardUtil;
import com.geetest.onelogin.listener.AuthResultNotifier;
import com.geetest.onelogin.listener.result.ErrorResultFactory;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class BaseLoginTask {

    private Context context;
    private AuthConfig loginInfo;

    /**
     * Stays null until start gets past every check; its one thread runs the timeout, and it is
     * also passed to the task.
     */
    private ScheduledExecutorService executor;

    private LoginAsyncTask task;

    /**
     * Names threads "OneLogin" plus the first three characters of a random UUID, so "3f2a9c1e-..."
     * gives "OneLogin3f2"; names can repeat.
     */
    private ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            String uuidStr = UUID.randomUUID().toString();
            thread.setName("OneLogin" + uuidStr.substring(0, 3));
            return thread;
        }
    };

    public BaseLoginTask(Context context, AuthConfig loginInfo) {
        this.context = context;
        this.loginInfo = loginInfo;
    }


    public void start() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            AuthResultNotifier.notifyResult(loginInfo, ErrorResultFactory.create(ErrorCode.NETWORK_UNAVAILABLE, loginInfo, ErrorResultFactory.messageJson("Current network is unavailable")));
            return;
        }

        if (!SimCardUtil.hasSimCard(context)) {
            AuthResultNotifier.notifyResult(loginInfo, ErrorResultFactory.create(ErrorCode.NO_SIM_CARD, loginInfo, ErrorResultFactory.messageJson("Current phone does not have a calling card")));
            return;
        }

        if (!SimCardUtil.isMobileDataEnabled(context)) {
            AuthResultNotifier.notifyResultWithExecutor(loginInfo, ErrorResultFactory.create(ErrorCode.NO_DATA_NETWORK, loginInfo, ErrorResultFactory.messageJson("The current mobile phone has a calling card but no data network")), executor);
            return;
        }

        // An explicitly configured carrier skips detection and is used without checking it against
        // CM, CU or CT.
        if (TextUtils.isEmpty(loginInfo.getOneloginOperator())) {
            String operator = OperatorUtil.getOperator(context);
            AuthLogger.log("当前判断的运营商为：" + operator);
            if (TextUtils.isEmpty(operator)) {
                AuthResultNotifier.notifyResult(loginInfo, ErrorResultFactory.create(ErrorCode.OPERATOR_NOT_FOUND, loginInfo, ErrorResultFactory.messageJson("Currently not getting operators")));
                return;
            }

            // Only these three codes go on; any other non-empty value is reported as
            // OPERATOR_UNSUPPORTED, with the value in the message.
            if (!"CM".equals(operator) && !"CU".equals(operator) && !"CT".equals(operator)) {
                AuthResultNotifier.notifyResult(loginInfo, ErrorResultFactory.create(ErrorCode.OPERATOR_UNSUPPORTED, loginInfo, ErrorResultFactory.messageJson("Currently getting operators error:" + operator)));
                return;
            }
            loginInfo.setOperator(operator);
        } else {
            AuthLogger.log("当前设置的运营商为：" + loginInfo.getOneloginOperator());
            loginInfo.setOperator(loginInfo.getOneloginOperator());
        }

        String randomStr = RandomUtil.randomString(16);
        loginInfo.setRandom(randomStr);

        executor = new ScheduledThreadPoolExecutor(1, threadFactory);
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                // If the config's state is already set, the timer does nothing. Otherwise it sets
                // the timeout flag before notifying, so carrier callbacks that check isTimeout
                // drop late replies, and then it stops the task.
                if (loginInfo.isState())
                    return;
                loginInfo.setTimeout(true);
                AuthResultNotifier.notifyResult(loginInfo, ErrorResultFactory.create(ErrorCode.TIMEOUT, loginInfo, ErrorResultFactory.messageJson("Time out")));
                cancelTask();
            }
        }, loginInfo.getSdkTimeout(), TimeUnit.MILLISECONDS);

        task = new LoginAsyncTask(context, executor, loginInfo);
        // Each start creates a new cached thread pool to run the AsyncTask.
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * shutdownNow discards the pending timeout, so no TIMEOUT follows a cancel; before start, both
     * fields are null and nothing happens.
     */
    public void cancel() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        cancelTask();
    }

    private void cancelTask() {
        if (task != null) {
            task.stopRequest();
        }
        // stopRequest is always called, but cancel(true) is only sent while the task is still
        // RUNNING and not already cancelled.
        if (task != null && !task.isCancelled() && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
    }
}
