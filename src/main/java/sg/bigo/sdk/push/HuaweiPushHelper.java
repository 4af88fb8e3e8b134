/*
 * Keeps one shared Huawei API client for push, connects it on demand and asks for a push token
 * once it is connected. getClient builds the client lazily from the app context held by PushUtils.
 * ensureConnected posts the connect call to the shared other-handler thread. The listeners
 * registered on the client lead back here: a successful connect calls requestToken, and a
 * suspension calls ensureConnected again. The static LOCK guards the client field, while the
 * connect and token calls themselves run outside it.
 */
package sg.bigo.sdk.push;

import android.content.Context;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.svcapi.util.HandlerThreads;
import sg.bigo.log.TraceLog;

final class HuaweiPushHelper implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {
    /**
     * INSTANCE is assigned before LOCK in the static block, so the constructor must not touch
     * LOCK, which is still null while it runs.
     */
    static final HuaweiPushHelper INSTANCE;
    private static final Object LOCK;
    private HuaweiApiClient client;
    /**
     * When true, getClient returns the current client as it is, even if null, and never builds a
     * new one.
     */
    private boolean clientPending;

    static {
        AppMethodBeat.i(25248);
        INSTANCE = new HuaweiPushHelper();
        LOCK = new Object();
        AppMethodBeat.o(25248);
    }

    private HuaweiPushHelper() {
        this.clientPending = false;
    }

    HuaweiApiClient getClient() {
        AppMethodBeat.i(25238);
        synchronized (LOCK) {
            HuaweiApiClient huaweiApiClient;
            if (this.clientPending) {
                huaweiApiClient = this.client;
                AppMethodBeat.o(25238);
                return huaweiApiClient;
            }
            if (this.client != null) {
                huaweiApiClient = this.client;
            } else {
                // createClient takes LOCK again on the same thread, which Java allows. It returns
                // null while PushUtils has no app context, so callers must handle a null client.
                huaweiApiClient = createClient(PushUtils.getAppContext());
            }
            AppMethodBeat.o(25238);
            return huaweiApiClient;
        }
    }

    static boolean isClientConnected(HuaweiApiClient client) {
        AppMethodBeat.i(25239);
        // A null client counts as not connected, so callers can pass the possibly null result of
        // getClient straight in.
        boolean z = client != null && client.isConnected();
        AppMethodBeat.o(25239);
        return z;
    }

    private HuaweiApiClient createClient(Context context) {
        AppMethodBeat.i(25240);
        if (context == null) {
            TraceLog.e("bigo-push", "Hw HMSAgent not init");
            AppMethodBeat.o(25240);
            return null;
        }
        synchronized (LOCK) {
            if (this.client != null) {
                // The replaced client is disconnected one minute later.
                final HuaweiApiClient oldClient = this.client;
                HandlerThreads.getOtherHandler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        AppMethodBeat.i(25236);
                        TraceLog.i("bigo-push", "Hw connection client disconnect.");
                        oldClient.disconnect();
                        AppMethodBeat.o(25236);
                    }
                }, 60000);
            }
            TraceLog.i("bigo-push", "Hw reset client");
            // The singleton is both listeners, so every client built here reports to onConnected,
            // onConnectionSuspended and onConnectionFailed below; the new client is not connected
            // yet.
            this.client = new HuaweiApiClient.Builder(context).addApi(new Api("HuaweiPush.API")).addConnectionCallbacks(INSTANCE).addOnConnectionFailedListener(INSTANCE).build();
            HuaweiApiClient huaweiApiClient = this.client;
            AppMethodBeat.o(25240);
            return huaweiApiClient;
        }
    }

    void ensureConnected() {
        AppMethodBeat.i(25241);
        if (isClientConnected(getClient())) {
            TraceLog.i("bigo-push", "Hw client is valid");
            AppMethodBeat.o(25241);
            return;
        }
        TraceLog.i("bigo-push", "Hw client is not connected, start connect.");
        // The client is fetched again on the other-handler thread, so it may differ from the one
        // checked above. If it is null or has connected in the meantime, the task only logs and
        // returns.
        HandlerThreads.getOtherHandler().post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(25235);
                HuaweiApiClient client = HuaweiPushHelper.this.getClient();
                if (client == null || client.isConnected()) {
                    TraceLog.e("bigo-push", "Hw client is generate error");
                    AppMethodBeat.o(25235);
                    return;
                }
                client.connect(null);
                AppMethodBeat.o(25235);
            }
        });
        AppMethodBeat.o(25241);
    }

    @Override
    public final void onConnected() {
        AppMethodBeat.i(25242);
        TraceLog.i("bigo-push", "Hw connect success");
        // Uses the field rather than a parameter, so the token is requested on whichever client is
        // current when the callback runs.
        requestToken(this.client);
        AppMethodBeat.o(25242);
    }

    @Override
    public final void onConnectionSuspended(int connectNum) {
        AppMethodBeat.i(25243);
        TraceLog.i("bigo-push", "Hw connect suspended");
        // A suspended connection is reconnected through ensureConnected, which posts a new
        // connect.
        ensureConnected();
        AppMethodBeat.o(25243);
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        AppMethodBeat.i(25244);
        if (connectionResult == null) {
            TraceLog.e("bigo-push", "Hw connection result is null");
            AppMethodBeat.o(25244);
            return;
        }
        // Failures are only logged with their error code; no reconnect is scheduled here.
        TraceLog.e("bigo-push", "Hw connection errCode=" + connectionResult.getErrorCode());
        AppMethodBeat.o(25244);
    }

    static void requestToken(HuaweiApiClient client) {
        AppMethodBeat.i(25245);
        // Only the connection check is under LOCK; the token request is issued after the lock is
        // released.
        synchronized (LOCK) {
            if (!isClientConnected(client)) {
                TraceLog.e("bigo-push", "Hw client is not connect");
                AppMethodBeat.o(25245);
                return;
            }
        }
        TraceLog.i("bigo-push", "Hw client is connected, get token");
        // getToken is asynchronous, and its result arrives in the callback below. The callback
        // reads only the status and its code and logs them, and it logs a null result or null
        // status as an error.
        HuaweiPush.HuaweiPushApi.getToken(client).setResultCallback(new ResultCallback() {
            @Override
            public final void onResult(Object obj) {
                AppMethodBeat.i(25237);
                TokenResult tokenResult = (TokenResult) obj;
                if (tokenResult == null) {
                    TraceLog.e("bigo-push", "Hw result is null");
                    AppMethodBeat.o(25237);
                    return;
                }
                Status status = tokenResult.getStatus();
                if (status == null) {
                    TraceLog.e("bigo-push", "Hw status is null");
                    AppMethodBeat.o(25237);
                    return;
                }
                int rstCode = status.getStatusCode();
                TraceLog.i("bigo-push", "Hw status=" + status + ", rstCode=" + rstCode);
                AppMethodBeat.o(25237);
            }
        });
        AppMethodBeat.o(25245);
    }
}
