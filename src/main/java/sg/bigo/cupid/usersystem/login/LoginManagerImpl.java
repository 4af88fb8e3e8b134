/*
 * Runs logins and logouts for the user system behind an IPC stub. Each IPC entry point posts its
 * work onto the request handler, so the start of every operation runs on that handler's thread. A
 * login checks the network and the linkd client's status, opens a stat session, arms one timeout
 * and sends one of three request kinds through the packet sender. A successful first reply then
 * sets user info on the linkd client, and that second reply ends the session and reports to the
 * caller. Kick-offs arrive through onValue; kicks, cancelled logins and server logouts all end in
 * doLogoutLocal, which clears local state and broadcasts a logout event.
 */
package sg.bigo.cupid.usersystem.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import live.sg.bigo.sdk.network.stat.SessionStatManager;
import live.sg.bigo.sdk.network.tcp.NioLoop;
import live.sg.bigo.svcapi.options.ResultCallback2;
import live.sg.bigo.svcapi.options.TimeoutConfig;
import live.sg.bigo.svcapi.listener.ServiceControl;
import live.sg.bigo.svcapi.send.PacketSender;
import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.cupid.eventbus.EventBusFactory;
import sg.bigo.cupid.ipc.IResultListener;
import sg.bigo.cupid.ipc2.LoginResultListener;
import sg.bigo.cupid.pref.AppPrefs;
import sg.bigo.cupid.proto.config.UserInfoHolder;
import sg.bigo.framework.crashanalyze.CrashSaver;
import sg.bigo.log.Log;
import sg.bigo.sdk.push.token.PushTokenManager;

public final class LoginManagerImpl
        extends LoginManager.Stub
        implements ServiceControl.IntCallback {
    /**
     * Used for the network check, the web-login broadcast, the kick flag file's directory and
     * crash records.
     */
    private Context context;
    public LoginListener listener;
    /**
     * Its status gates new logins, it receives setUserInfo and reconnect calls, and it sends its
     * int values back to this object through the listener set in the constructor.
     */
    private ServiceControl linkdClient;
    private PacketSender packetSender;
    private UserInfoHolder config;

    /**
     * All IPC entry points post their work here, and the login timeout is posted here too.
     */
    private Handler handler = HandlerThreads.getReqHandler();
    /**
     * Holds only the most recently scheduled timeout, so cancelTimeout can remove that one task
     * and no earlier one.
     */
    private Runnable timeoutTask;


    public LoginManagerImpl(Context context, PacketSender packetSender, ServiceControl linkdClient, UserInfoHolder config) {
        AppMethodBeat.i(49453);
        this.context = context;
        this.packetSender = packetSender;
        this.linkdClient = linkdClient;
        this.config = config;
        // From construction on, kick and web-login values from the linkd client reach onValue.
        this.linkdClient.setIndexListener(this);
        AppMethodBeat.o(49453);
    }

    /**
     * The delay is two read timeouts plus three connect timeouts. For example, a read timeout of
     * 10000 ms and a connect timeout of 5000 ms give 20000 + 15000 = 35000 ms. Callers must cancel
     * first, because overwriting timeoutTask leaves any earlier task pending with no way to remove
     * it.
     */
    private void scheduleTimeout(LoginResultListener callback) {
        AppMethodBeat.i(49454);
        this.timeoutTask = new TimeoutTask(callback);
        handler.postDelayed(this.timeoutTask, (long) (2 * TimeoutConfig.getReadTimeout() + 3 * TimeoutConfig.getConnectTimeout()));
        AppMethodBeat.o(49454);
    }

    /**
     * Called before each new schedule, after a failed first-stage reply and when any second-stage
     * reply arrives.
     */
    public final void cancelTimeout() {
        AppMethodBeat.i(49455);
        if (this.handler != null) {
            this.handler.removeCallbacks(this.timeoutTask);
        }
        AppMethodBeat.o(49455);
    }

    /**
     * On success, errCode, errMsg and data are ignored. A RemoteException, such as when the
     * caller's process is gone, is only logged. A NullPointerException, for example from a null
     * callback, is logged and saved as a crash record instead of propagating.
     */
    private void notifyResult(LoginResultListener callback, boolean success, int errCode, String errMsg, NextStepData data) {
        AppMethodBeat.i(49456);
        try {
            if (success) {
                callback.onLoginSuccess();
            } else {
                callback.onLoginResult(errCode, errMsg, data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
            CrashSaver.saveCrash(this.context, "YYClient_NullPointerException", e2, null, -1L);
        }
        AppMethodBeat.o(49456);
    }

    @Override
    public final void onValue(int reason) {
        AppMethodBeat.i(49457);
        // Value 35 is not a kick: it becomes a broadcast that setPackage limits to the app's own
        // package, and nothing is logged out.
        if (reason == 35) {
            Intent intent = new Intent("sg.bigo.cupid.action.WEB_LOGIN");
            intent.setPackage("sg.bigo.cupid");
            context.sendBroadcast(intent);
            AppMethodBeat.o(49457);
            return;
        }
        Log.w("LoginManager", "You are Global kicked off");
        // Running status 3 is treated as already logged out (per the log), so no second logout or
        // KICKOFF event happens.
        if (AppPrefs.AppPrefHolder.instance.getRunningStatus() == 3) {
            Log.w("LoginManager", "onLinkdKickOff but app status is logout, return");
            AppMethodBeat.o(49457);
            return;
        }
        // write the kick reason to a flag file
        new StringBuilder("createKickFlagFile reason = ").append(reason);
        // createNewFile leaves an existing file in place, but PrintWriter truncates it, so the
        // file holds only the latest reason. A write failure is only logged, and the logout below
        // still runs.
        File file = new File(context.getFilesDir(), "K979I2334C004K234E2546D");
        try {
            file.createNewFile();
            PrintWriter writer = new PrintWriter(file);
            writer.println(reason);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs before the KICKOFF post, so LOGOUT_SUCCESS with is_kick_logout true is posted
        // first.
        doLogoutLocal(true);
        Bundle bundle = new Bundle();
        bundle.putInt("reason", reason);
        EventBusFactory.getBroadcastBus().post("sg.bigo.cupid.action.KICKOFF", bundle);
        AppMethodBeat.o(49457);
    }

    /**
     * 以下是IPC的接口方法
     */
    @Override
    public final void loginWithAccount(String userName, String passwdMd5, int auth, String deviceId, long inviterUid, LoginResultListener l) {
        AppMethodBeat.i(49458);
        Log.i("LoginManager", "loginByOtherAccount() called with: userName = [" + userName + "], passwdMd5 = [***], l = [" + l + "]");
        // Posting moves the work off the IPC caller's thread. userName becomes the auth code and
        // passwdMd5 the auth token, and the hash is masked in the log above.
        handler.post(() -> doLoginByOtherAccount(l, userName, passwdMd5, auth, deviceId, inviterUid));
        AppMethodBeat.o(49458);
    }

    private void doLoginByOtherAccount(LoginResultListener l, String userName, String passwdMd5, int auth, String deviceId, long inviterUid) {
        AppMethodBeat.i(49479);
        // Account login is the OAUTH flavour, and auth is passed through as the third-party type.
        doLogin(LoginLbsAuthType.OAUTH, l, 0, 0, userName, passwdMd5, 0, null, auth, deviceId, inviterUid);
        AppMethodBeat.o(49479);
    }

    private void doLoginByCookie(LoginResultListener l, long uid, byte[] cookie) {
        AppMethodBeat.i(49478);
        // Cookie login fixes the third-party type at 1 and sends no inviter uid.
        doLogin(LoginLbsAuthType.COOKIE, l, 0, 0, "", "", uid, cookie, 1, "", 0);
        AppMethodBeat.o(49478);
    }

    @Override
    public final void loginWithCookie(long uid, byte[] cookie, LoginResultListener l) throws RemoteException {
        AppMethodBeat.i(49459);
        handler.post(() -> doLoginByCookie(l, uid, cookie));
        AppMethodBeat.o(49459);
    }

    private void doLoginByPinCode(LoginResultListener l, long phone, int pinCode, long inviterUid) {
        AppMethodBeat.i(49477);
        // Pin-code login sends the phone, the pin and the inviter uid.
        doLogin(LoginLbsAuthType.PIN_CODE, l, pinCode, phone, "", "", 0, null, 1, "", inviterUid);
        AppMethodBeat.o(49477);
    }

    @Override
    public final void proceedNextStep(long phone, int pinCode, long inviterUid, LoginResultListener l) throws RemoteException {
        AppMethodBeat.i(49460);
        // Runs a pin-code login through the same doLogin path as the other two flavours.
        handler.post(() -> doLoginByPinCode(l, phone, pinCode, inviterUid));
        AppMethodBeat.o(49460);
    }

    @Override
    public final void cancelLogin() {
        AppMethodBeat.i(49461);
        Log.i("LoginManager", "post logoutLocal");
        // Logs out locally with kickedOff false, so LOGOUT_SUCCESS carries is_kick_logout false.
        handler.post(() -> logoutLocalNow());
        AppMethodBeat.o(49461);
    }

    private void logoutLocalNow() {
        AppMethodBeat.i(49476);
        doLogoutLocal(false);
        AppMethodBeat.o(49476);
    }

    @Override
    public final void registerListener(IResultListener listener) {
        AppMethodBeat.i(49462);
        Log.i("LoginManager", "logoutFromServer");
        // Posts a logout that completes the listener only after the linkd client's request
        // callback fires.
        handler.post(() -> doLogoutFromServer(listener));
        AppMethodBeat.o(49462);
    }

    private void doLogoutFromServer(IResultListener listener) {
        AppMethodBeat.i(49474);
        // Local state stays as it is until the linkd client calls back; the bundle it passes is
        // only logged.
        linkdClient.setRequestCallback((ResultCallback2) bundle -> onLogoutFromServerResult(listener, bundle));
        AppMethodBeat.o(49474);
    }

    private void onLogoutFromServerResult(IResultListener listener, Bundle bundle) {
        AppMethodBeat.i(49475);
        Log.i("LoginManager", "engine.logoutLocal onResult: " + bundle);
        doLogoutLocal(false);
        // A null listener is allowed. A RemoteException is only logged, because the local logout
        // has already run.
        if (listener != null) {
            try {
                listener.onComplete();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(49475);
    }


    private boolean checkNetworkAvailable(LoginResultListener callback) {
        AppMethodBeat.i(49463);
        boolean isAvailable = IpUtil.isNetworkAvailable(context);
        // Offline logins are reported with code 2. A null callback skips the report, but the
        // method still returns false, so doLogin stops.
        if (!isAvailable) {
            Log.w("LoginManager", "[client]login fail due to no network.");
            if (callback != null) {
                notifyResult(callback, false, 2, null, null);
            }
        }
        AppMethodBeat.o(49463);
        return isAvailable;
    }

    private boolean checkLinkdConnecting(LoginResultListener callback) {
        AppMethodBeat.i(49464);
        // Status 1 counts as connecting. A login started then is refused with code 5 instead of
        // being queued.
        boolean linkdClientPrepaird = linkdClient.getStatus() == 1;
        if (linkdClientPrepaird) {
            Log.w("LoginManager", "[client]linkd is connecting, wait for the response.");
            if (callback != null) {
                notifyResult(callback, false, 5, null, null);
            }
        }
        AppMethodBeat.o(49464);
        return linkdClientPrepaird;
    }

    private void doLogin(LoginLbsAuthType auth, LoginResultListener callback, int pinCode, long phone, String authCode, String authToken, long cookieUid, byte[] cookie, int thirdAuthType, String uuid, long inviterUid) {
        AppMethodBeat.i(49465);
        Log.i("LoginManager", "YYClient doLogin,pin:***,phone:" + phone);
        // Both early exits return before any session or timeout is created.
        if (!checkNetworkAvailable(callback)) {
            AppMethodBeat.o(49465);
        } else if (checkLinkdConnecting(callback)) {
            AppMethodBeat.o(49465);
        } else {
            // Session type 2 marks a login. The invalid-auth branch ends it with 103, and the
            // result handlers end it with their result code.
            String sessionID = SessionStatManager.getInstance().startSession((byte) 2);
            // Clears any previous attempt's timeout, because timeoutTask can hold only one task.
            cancelTimeout();
            scheduleTimeout(callback);
            if (auth == LoginLbsAuthType.OAUTH) {
                Log.i("LoginManager", "YYClient doLogin with OAUTH, code:" + authCode + " ;token:*** ;accountType:" + thirdAuthType);
                int loginMd = 0;
                // Type 21 maps to loginMd 149 and type 13 to 150; any other type sends 0.
                if (thirdAuthType == 21) {
                    loginMd = 149;
                } else if (thirdAuthType == 13) {
                    loginMd = 150;
                }
                packetSender.sendAuthRequest(sessionID, authCode, authToken, thirdAuthType, uuid, 1000, 0, inviterUid, loginMd, (bundle) -> onOtherAccountLoginResult(sessionID, callback, bundle));
                AppMethodBeat.o(49465);
            } else if (auth == LoginLbsAuthType.PIN_CODE) {
                packetSender.sendPacket(sessionID, phone, pinCode, inviterUid, (bundle) -> onPinCodeLoginResult(sessionID, callback, bundle));
                AppMethodBeat.o(49465);
            } else if (auth == LoginLbsAuthType.COOKIE) {
                packetSender.sendBytes(sessionID, cookieUid, cookie, (bundle) -> onLinkdIpResult(sessionID, callback, bundle));
                AppMethodBeat.o(49465);
            } else {
                Log.i("LoginManager", "YYClient doLogin error: invalid argument!phone:" + phone + ",auth:" + auth);
                SessionStatManager.getInstance().endSession(sessionID, 103);
                // An unknown auth type is reported as code 9.
                notifyResult(callback, false, 9, null, null);
                AppMethodBeat.o(49465);
            }
        }
    }

    private void onOtherAccountLoginResult(String sessionID, LoginResultListener callback, Bundle bundle) {
        AppMethodBeat.i(49472);
        // getInt returns 0 when result_code is absent, so a reply without the key takes the
        // success path.
        int resultCode = bundle.getInt("result_code");
        Log.i("LoginManager", "onResult() called with: bundle = [" + bundle + "] , resultCode = [" + resultCode + "]");
        if (resultCode == 0) {
            boolean accountChanged = bundle.getBoolean("account_changed", false);
            // When the account changed, the linkd client reconnects before user info is set on it.
            if (accountChanged) {
                linkdClient.reconnect();
            }
            // The timeout stays armed until this second stage replies.
            linkdClient.setUserInfo(sessionID, bundle1 -> onOtherAccountLinkdConnected(accountChanged, sessionID, callback, bundle1));
            AppMethodBeat.o(49472);
            return;
        }
        String data = bundle.getString("result_data");
        Log.i("LoginManager", "loginbyOtherAccount onOpFailed:" + resultCode + ", data=" + data);
        // the attempt has ended: its timeout must not report 13 to it afterwards
        cancelTimeout();
        SessionStatManager.getInstance().endSession(sessionID, resultCode);
        // Only code 426 attaches next-step data; other failures pass just the result_data string.
        notifyResult(callback, false, resultCode, data, resultCode == 426 ? parseNextStepData(bundle) : null);
        AppMethodBeat.o(49472);
    }

    private void onOtherAccountLinkdConnected(boolean accountChanged, String sessionID, LoginResultListener callback, Bundle bundle) {
        AppMethodBeat.i(49473);
        // The second stage always ends the attempt, so the timeout is removed first.
        cancelTimeout();
        // Defaults to 12 when result_code is absent, so a reply without the key is reported as
        // failure 12.
        int resultCode = bundle.getInt("result_code", 12);
        Log.i("LoginManager", "loginbyOtherAccount connect linkd success , accountChanged --> " + accountChanged + ", linkd.connect resultCode1: " + resultCode);
        SessionStatManager.getInstance().endSession(sessionID, resultCode);
        if (resultCode == 0) {
            notifyResult(callback, true, 0, null, null);
            AppMethodBeat.o(49473);
            return;
        }
        notifyResult(callback, false, resultCode, null, null);
        AppMethodBeat.o(49473);
    }

    private void onPinCodeLoginResult(String sessionID, LoginResultListener callback, Bundle bundle) {
        AppMethodBeat.i(49470);
        // Same two-stage flow as the account handler, continued by onPinCodeLinkdConnected.
        int resultCode = bundle.getInt("result_code");
        Log.i("LoginManager", "loginWithPinCode onResult() called with: bundle = [" + bundle + "] , resultCode = [" + resultCode + "]");
        if (resultCode == 0) {
            boolean accountChanged = bundle.getBoolean("account_changed", false);
            if (accountChanged) {
                linkdClient.reconnect();
            }
            linkdClient.setUserInfo(sessionID, bundle1 -> onPinCodeLinkdConnected(accountChanged, sessionID, callback, bundle1));
            AppMethodBeat.o(49470);
            return;
        }
        String data = bundle.getString("result_data");
        Log.i("LoginManager", "loginWithPinCode onOpFailed:" + resultCode + ", data=" + data);
        // the attempt has ended: its timeout must not report 13 to it afterwards
        cancelTimeout();
        SessionStatManager.getInstance().endSession(sessionID, resultCode);
        notifyResult(callback, false, resultCode, data, resultCode == 426 ? parseNextStepData(bundle) : null);
        AppMethodBeat.o(49470);
    }

    private void onPinCodeLinkdConnected(boolean accountChanged, String sessionID, LoginResultListener callback, Bundle bundle) {
        AppMethodBeat.i(49471);
        cancelTimeout();
        // A missing result_code again defaults to 12 and counts as failure.
        int resultCode = bundle.getInt("result_code", 12);
        Log.i("LoginManager", "loginWithPinCode connect linkd success , accountChanged --> " + accountChanged + ", linkd.connect resultCode1: " + resultCode);
        SessionStatManager.getInstance().endSession(sessionID, resultCode);
        if (resultCode == 0) {
            notifyResult(callback, true, 0, null, null);
            AppMethodBeat.o(49471);
            return;
        }
        notifyResult(callback, false, resultCode, null, null);
        AppMethodBeat.o(49471);
    }

    private void onLinkdIpResult(String sessionID, LoginResultListener callback, Bundle bundle) {
        AppMethodBeat.i(49468);
        // First stage of the cookie login, with the same success and failure rules as the other
        // two flavours.
        int resultCode = bundle.getInt("result_code");
        Log.i("LoginManager", "requestLinkdIp onResult() called with: bundle = [" + bundle + "] , resultCode = [" + resultCode + "]");
        if (resultCode == 0) {
            boolean accountChanged = bundle.getBoolean("account_changed", false);
            if (accountChanged) {
                linkdClient.reconnect();
            }
            linkdClient.setUserInfo(sessionID, bundle1 -> onLinkdIpConnected(accountChanged, sessionID, callback, bundle1));
            AppMethodBeat.o(49468);
            return;
        }
        String data = bundle.getString("result_data");
        Log.i("LoginManager", "requestLinkdIp onOpFailed:" + resultCode + ", data=" + data);
        // the attempt has ended: its timeout must not report 13 to it afterwards
        cancelTimeout();
        SessionStatManager.getInstance().endSession(sessionID, resultCode);
        notifyResult(callback, false, resultCode, data, resultCode == 426 ? parseNextStepData(bundle) : null);
        AppMethodBeat.o(49468);
    }

    private void onLinkdIpConnected(boolean accountChanged, String sessionID, LoginResultListener callback, Bundle bundle) {
        AppMethodBeat.i(49469);
        cancelTimeout();
        // The session ends with the linkd client's code, and that code is reported unchanged when
        // it is non-zero.
        int linkdResultCode = bundle.getInt("result_code", 12);
        Log.i("LoginManager", "requestLinkdIp connect linkd success , accountChanged --> " + accountChanged + ", linkd.connect resultCode1: " + linkdResultCode);
        SessionStatManager.getInstance().endSession(sessionID, linkdResultCode);
        if (linkdResultCode == 0) {
            notifyResult(callback, true, 0, null, null);
            AppMethodBeat.o(49469);
            return;
        }
        notifyResult(callback, false, linkdResultCode, null, null);
        AppMethodBeat.o(49469);
    }

    /**
     * Absent keys give uid 0, nextStep 0 and empty account and userData. tempCookie is null when
     * absent, because it has no default.
     */
    private static NextStepData parseNextStepData(Bundle bundle) {
        AppMethodBeat.i(49466);
        NextStepData nextStepData = new NextStepData();
        nextStepData.uid = bundle.getLong("res_uid", 0);
        nextStepData.nextStep = bundle.getInt("next_step", 0);
        nextStepData.tempCookie = bundle.getByteArray("temp_cookie");
        nextStepData.account = bundle.getString("res_account", "");
        nextStepData.userData = bundle.getString("third_user_data", "");
        AppMethodBeat.o(49466);
        return nextStepData;
    }


    private void doLogoutLocal(boolean kickedOff) {
        AppMethodBeat.i(49467);
        Log.e("LoginManager", "doLogoutLocal");
        // Tear-down order: drop the packet sender's connection, reconnect the linkd client, clear
        // both user-data holders, stop the NIO loop, then reset the push token.
        packetSender.disconnect();
        this.linkdClient.reconnect();
        config.sdkUserData.clearForLogout();
        config.appUserData.clear();
        NioLoop.getInstance().stopLoop();

        PushTokenManager.getInstance().resetToken();

        Bundle data = new Bundle();
        data.putBoolean("is_kick_logout", kickedOff);
        // The flag lets receivers tell a kick (true, from onValue) from a requested logout
        // (false).
        EventBusFactory.getBroadcastBus().post("sg.bigo.cupid.action.LOGOUT_SUCCESS", data);
        AppMethodBeat.o(49467);
    }

    public interface LoginListener {

    }

    /**
     * Captures the callback of the attempt that scheduled it. When it fires, that callback gets
     * failure 13; the stat session is not ended and no logout happens.
     */
    final class TimeoutTask implements Runnable {
        private LoginResultListener loginCallback;

        public TimeoutTask(LoginResultListener loginCallback) {
            this.loginCallback = loginCallback;
        }

        @Override
        public final void run() {
            AppMethodBeat.i(49452);
            notifyResult(this.loginCallback, false, 13, null, null);
            AppMethodBeat.o(49452);
        }
    }
}
