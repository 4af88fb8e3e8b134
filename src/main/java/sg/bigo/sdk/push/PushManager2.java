/*
 * A process-wide singleton that registers the app with several vendor push channels and hands out
 * a per-uid sequence number for receive reports. init must run first to store the context, and the
 * public handler must be assigned before scheduleRetry, which posts to it. registerTask runs the
 * channel registrations only in the UI process and then marks the upstream manager initialized.
 * retryTask is posted by scheduleRetry, for example from SignUpdateListener; it first wipes the
 * stored push preferences except the report counter and uid, then repeats the same registrations.
 * nextReportSeq reads and bumps that counter in the same preference store that retryTask clears.
 */
package sg.bigo.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.oppo.OppoPushCallback;
import sg.bigo.sdk.push.downstream.MessageListener;
import sg.bigo.sdk.push.downstream.PushDispatcher;
import sg.bigo.sdk.push.downstream.PushDownstreamManager;
import sg.bigo.sdk.push.downstream.PushReceiveMessage;
import sg.bigo.sdk.push.token.PushTokenManager;
import sg.bigo.sdk.push.upstream.PushUpstreamManager;
import sg.bigo.sdk.push.upstream.UpstreamManager;

public final class PushManager2 {

    public static final int[] pushTypes = new int[]{1, 2, 3};

    /**
     * Application context set by init; while it is null, nextReportSeq returns 0 without touching
     * the store.
     */
    private Context context = null;
    /**
     * Assigned from outside this class; scheduleRetry dereferences it, so it must be non-null
     * before the first retry is scheduled.
     */
    public Handler handler = null;
    public boolean registered = false;

    /**
     * Start time of the latest registration by either task, from SystemClock.elapsedRealtime,
     * which ignores wall-clock changes.
     */
    private long lastRegisterTime = 0;
    /**
     * Counts retryTask runs and is never reset, so the cap of 10 in scheduleRetry holds for the
     * life of the process.
     */
    private int retryCount = 0;

    public UpstreamManager upstream = new PushUpstreamManager();
    public PushDispatcher downstream = new PushDownstreamManager();

    /**
     * Created eagerly at class load; PushUtils.doReport reaches nextReportSeq through getInstance,
     * so report sequences come from this shared instance.
     */
    private static PushManager2 instance = new PushManager2();

    public static PushManager2 getInstance() {
        return instance;
    }

    public PushManager2() {

    }

    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // Counted at the start of the run, so a run that throws later still uses up one of the
            // 10 retries.
            retryCount += 1;

            // Reset the stored push state, keeping only the report sequence and the report uid
            Context appCtx = context;
            // Same store selection as nextReportSeq: below API 21 the platform SharedPreferences,
            // otherwise the MMKV-backed one, so both work on one counter.
            SharedPreferences sp;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                sp = appCtx.getSharedPreferences("", Context.MODE_PRIVATE);
            } else {
                sp = MMKVSharedPreferences.mmkvWithID("");
            }
            // The counter and uid are read before the clear, which wipes them too; the counter
            // goes back in the same edit, and the uid is written after apply so the clear cannot
            // remove it.
            int seqNum = sp.getInt("report_receive_push_seq", 0);
            UidWrapper uidWrapper = UidWrapper.fromSP(sp, "report_uid");
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.putInt("report_receive_push_seq", seqNum);
            editor.apply();
            uidWrapper.saveToSP(sp, "report_uid");

            lastRegisterTime = SystemClock.elapsedRealtime();
            if (PushConfig.isSenderReady(context)) {
                TraceLog.i("bigo-push", "push register FCM push");
                PushConfig.reportToken(context);
            }

            if (PushConfig.isMiPushAvailable()) {
                PushManager.initMiPush(context);
                TraceLog.i("bigo-push", "push register Mi push");
            }

            if (PushConfig.isPushAvailable()) {
                PushFacade.requestToken(context);
                TraceLog.i("bigo-push", "push register Huawei push");
            }

            // An exception from registerOppoPush, including its IllegalArgumentException for a
            // null context or an unsupported device, is caught, and setMiPushConfig(false, ...)
            // turns this branch off for later runs.
            if (PushConfig.isMiPushReady()) {
                try {
                    registerOppoPush(context);
                    TraceLog.i("bigo-push", "push register Oppo push");
                } catch (Exception e) {
                    TraceLog.e("bigo-push", "register oppo push error.", e);
                    PushConfig.setMiPushConfig(false, "", "");
                }
            }

            // Same pattern: a failing registerVivoPush turns off isTraceEnabled, so later runs
            // skip it.
            if (PushConfig.isTraceEnabled()) {
                try {
                    registerVivoPush(context);
                    TraceLog.i("bigo-push", "push register Vivo push");
                } catch (Exception e) {
                    TraceLog.e("bigo-push", "register vivo push error.", e);
                    PushConfig.setTraceEnabled(false);
                }
            }
        }
    };

    /**
     * Unlike retryTask, it keeps the stored preferences and does not count against the retry cap;
     * outside the UI process it returns early and upstream.setInitialized is never called.
     */
    public Runnable registerTask = new Runnable() {
        @Override
        public void run() {
            if (!PushUtils.isUiProcess(context)) {
                Log.i("bigo-push", "push register, is not ui process, do nth.");
                return;
            }
            lastRegisterTime = SystemClock.elapsedRealtime();
            if (PushConfig.isSenderReady(context)) {
                TraceLog.i("bigo-push", "push register FCM push");
                PushConfig.reportToken(context);
            }

            if (PushConfig.isMiPushAvailable()) {
                PushManager.initMiPush(context);
                TraceLog.i("bigo-push", "push register Mi push");
            }

            if (PushConfig.isPushAvailable()) {
                PushFacade.requestToken(context);
                TraceLog.i("bigo-push", "push register Huawei push");
            }

            if (PushConfig.isMiPushReady()) {
                try {
                    registerOppoPush(context);
                    TraceLog.i("bigo-push", "push register Oppo push");
                } catch (Exception e) {
                    TraceLog.e("bigo-push", "register oppo push error.", e);
                    PushConfig.setMiPushConfig(false, "", "");
                }
            }

            if (PushConfig.isTraceEnabled()) {
                try {
                    registerVivoPush(context);
                    TraceLog.i("bigo-push", "push register Vivo push");
                } catch (Exception e) {
                    TraceLog.e("bigo-push", "register vivo push error.", e);
                    PushConfig.setTraceEnabled(false);
                }
            }
            upstream.setInitialized();
        }
    };

    /**
     * Keeps the application context so the singleton does not hold an Activity; a null argument
     * leaves any earlier context in place.
     */
    public final void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        context = ctx.getApplicationContext();
        if (context == null) {
            context = ctx;
        }
    }

    /**
     * removeCallbacks before postDelayed collapses repeated calls into one pending run, 3000 ms
     * after the latest call: calls at t=0 and t=2000 ms give one run at t=5000 ms. Once retryCount
     * reaches 10, nothing more is posted.
     */
    public final void scheduleRetry() {
        if (retryCount >= 10) {
            TraceLog.e("bigo-push", "re get token times over 10.");
            return;
        }
        handler.removeCallbacks(retryTask);
        handler.postDelayed(retryTask, 3000);
    }

    /**
     * Returns the next report number for uid and stores it with commit, so the value is written
     * before the caller uses it. Example: a stored 4 with the same uid gives 5; a different uid is
     * saved and the count restarts at 1.
     */
    public final int nextReportSeq(UidWrapper uid) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sp;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
        } else {
            sp = MMKVSharedPreferences.mmkvWithID("");
        }
        int val = sp.getInt("report_receive_push_seq", 0);
        UidWrapper lastUid = UidWrapper.fromSP(sp, "report_uid");
        SharedPreferences.Editor editor = sp.edit();
        if (!lastUid.equals(uid)) {
            // uid change
            uid.saveToSP(sp, "report_uid");
            val = 0;
        }
        ++val;
        editor.putInt("report_receive_push_seq", val);
        editor.commit();
        return val;
    }

    private void registerOppoPush(Context context) {
        String TAG = "bigo-push";
        TraceLog.i(TAG, "registerOppoPush");
        // The mcssdk manager's fields are filled in directly, and a register intent with type
        // 12289 is sent to its service with startService. registerID carries whatever that manager
        // currently holds.
        com.coloros.mcssdk.PushManager mcsApi = com.coloros.mcssdk.PushManager.getInstance();
        String appKey = PushConfig.getMiAppId();
        String appSecret = PushConfig.getMiAppKey();
        OppoPushCallback callback = new OppoPushCallback();

        if (context == null) {
            throw new IllegalArgumentException("context is null !");
        }
        if (!com.coloros.mcssdk.PushManager.isSupportPush(context)) {
            throw new IllegalArgumentException("the phone is not support oppo push!");
        }
        mcsApi.mAppKey = appKey;
        mcsApi.mAppSecret = appSecret;
        mcsApi.mContext = context.getApplicationContext();
        mcsApi.mPushCallback = callback;

        // Register request sent to the OPPO push service
        Intent intent = new Intent();
        intent.setAction("com.coloros.mcssdk.action.RECEIVE_SDK_MESSAGE");
        intent.setPackage("");
        intent.putExtra("type", 12289);
        intent.putExtra("params", "");
        intent.putExtra("appPackage", mcsApi.mContext.getPackageName());
        intent.putExtra("appKey", mcsApi.mAppKey);
        intent.putExtra("appSecret", mcsApi.mAppSecret);
        intent.putExtra("registerID", mcsApi.mRegisterID);
        intent.putExtra("sdkVersion", "1.0.1");
        mcsApi.mContext.startService(intent);
    }

    private void registerVivoPush(Context context) {
        // initialize runs first; a checkManifest failure is only logged and registration goes on.
        // An already known reg id is forwarded to PushTokenManager with type 31 before turnOnPush;
        // other exceptions reach the calling task.
        PushClient.getInstance(context).initialize();
        try {
            PushClient.getInstance(context).checkManifest();
        } catch (VivoPushException e) {
            TraceLog.e("bigo-push", "regisiterVivoPush checkManifest error." + e);
        }
        String regId = PushClient.getInstance(context).getRegId();
        TraceLog.i("bigo-push", "regisiterVivoPush:" + regId);
        if (!TextUtils.isEmpty(regId)) {
            PushTokenManager.getInstance().forwardToken(regId, 31);
        }
        TraceLog.i("bigo-push", "turnOnVivoPush");
        PushClient.getInstance(context).turnOnPush(new VivoPush.VivoPushActionListener());
    }

    /**
     * A token-sign message from the server: the vendor tokens are fetched again.
     */
    public static final class SignUpdateListener implements MessageListener {
        final PushManager2 manager;

        public SignUpdateListener(PushManager2 manager) {
            this.manager = manager;
        }

        /**
         * The message is only logged; its content and myUid do not change what happens. A burst of
         * messages within 3 s yields one retry, because scheduleRetry replaces the pending run.
         */
        @Override
        public final void onMessage(UidWrapper myUid, PushReceiveMessage msg) {
            AppMethodBeat.i(25288);
            TraceLog.i("bigo-push", "sign update token, " + msg);
            this.manager.scheduleRetry();
            AppMethodBeat.o(25288);
        }
    }
}
