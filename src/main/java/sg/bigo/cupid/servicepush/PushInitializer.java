/*
 * Sets up the push SDK. It enables each vendor channel in turn (Mi, Huawei, OPPO, vivo) and ORs
 * each result into p.initialized. It then prepares the database, the service class, PushManager2
 * registration and the token manager's connection callback. The process-specific listeners come
 * last. Those listeners subscribe themselves to the downstream in their constructors. The static
 * fields only keep them reachable.
 */
package sg.bigo.cupid.servicepush;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.vivo.push.PushClient;

import java.util.ArrayList;
import java.util.List;

import live.sg.bigo.svcapi.util.HandlerThreads;
import sg.bigo.common.AppContext;
import sg.bigo.common.ToastUtils;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.cupid.XlogSender;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.service.YYService;
import sg.bigo.cupid.servicepush.business.IPushBusiness;
import sg.bigo.cupid.servicepush.business.PushBusiness;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.ILinkdConnStatListener;
import sg.bigo.sdk.push.PushConfig;
import sg.bigo.sdk.push.PushFacade;
import sg.bigo.sdk.push.PushManager;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushSdk;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.database.DatabaseFactory;
import sg.bigo.sdk.push.downstream.BatchMessageCallback;
import sg.bigo.sdk.push.downstream.MessageListener;
import sg.bigo.sdk.push.downstream.PushReceiveMessage;
import sg.bigo.sdk.push.downstream.SeqIdMessage;
import sg.bigo.sdk.push.downstream.TimedMessage;
import sg.bigo.sdk.push.token.PushTokenManager;
import sg.bigo.sdk.push.vivo.VivoPushMessageReceiver;

final class PushInitializer {
    private static PushBusinessListener businessListener;
    private static SignPushListener signListener;

    /**
     * The app context is set first. Each vendor step re-checks it and throws IllegalStateException
     * if PushUtils still has none.
     */
    static void init(Context context, boolean uiProcess) {
        boolean enabled = false;
        AppMethodBeat.i(41602);
        final PushSdk p = PushSdk.getInstance();
        PushUtils.setAppContext(context.getApplicationContext());
        if (PushUtils.getAppContext() == null) {
            IllegalStateException illegalStateException = new IllegalStateException("please call setAppContext first!");
            AppMethodBeat.o(41602);
            throw illegalStateException;
        }
        // OR-accumulation makes p.initialized true as soon as any single channel is enabled, and a
        // later failure cannot clear it.
        p.initialized |= PushManager.enableMiPush(PushUtils.getAppContext(), true, "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY", false);
        if (PushUtils.getAppContext() == null) {
            IllegalStateException illegalStateException = new IllegalStateException("please call setAppContext first!");
            AppMethodBeat.o(41602);
            throw illegalStateException;
        }
        p.initialized |= PushFacade.enableHuaweiPush(PushUtils.getAppContext(), true);
        if (PushUtils.getAppContext() == null) {
            IllegalStateException illegalStateException = new IllegalStateException("please call setAppContext first!");
            AppMethodBeat.o(41602);
            throw illegalStateException;
        }
        boolean support = com.coloros.mcssdk.PushManager.isSupportPush(PushUtils.getAppContext());
        TraceLog.i("bigo-push", "enableOppoPush:true,support:" + support);
        // Supported devices get the OPPO key and secret passed to PushConfig; unsupported ones get
        // false and empty strings.
        if (support) {
            PushConfig.setMiPushConfig(true, "YOUR_OPPO_PUSH_APP_KEY", "YOUR_OPPO_PUSH_APP_SECRET");
        } else {
            PushConfig.setMiPushConfig(false, "", "");
        }
        p.initialized = support | p.initialized;
        if (PushUtils.getAppContext() == null) {
            IllegalStateException illegalStateException = new IllegalStateException("please call setAppContext first!");
            AppMethodBeat.o(41602);
            throw illegalStateException;
        }
        Context appContext = PushUtils.getAppContext();
        boolean support2 = PushClient.getInstance(appContext).isSupport();
        TraceLog.i("bigo-push", "enableVivoPush:true,support:" + support2);
        // The vivo receiver component and the trace flag both follow the reported support. On
        // devices whose vivo client says no, the receiver is left disabled.
        if (support2) {
            PushConfig.setTraceEnabled(true);
            PushUtils.setComponentEnabled(appContext, VivoPushMessageReceiver.class, true);
        } else {
            PushConfig.setTraceEnabled(false);
            PushUtils.setComponentEnabled(appContext, VivoPushMessageReceiver.class, false);
        }
        p.initialized = support2 | p.initialized;
        DatabaseFactory.init(PushUtils.getAppContext());
        PushConfig.setServiceClass(YYService.class);
        PushManager2 inst = PushManager2.getInstance();
        Context appContext2 = PushUtils.getAppContext();
        // The combined flag is read before inst.init and then stored as registered. Registration
        // work is scheduled only when at least one channel was enabled.
        boolean isSdkInited = p.initialized;
        inst.init(appContext2);
        inst.registered = isSdkInited;
        inst.handler = HandlerThreads.getOtherHandler();
        if (inst.registered) {
            // Removing first means a repeated init leaves one pending registerTask, run 1000 ms
            // later on the shared handler.
            inst.handler.removeCallbacks(inst.registerTask);
            inst.handler.postDelayed(inst.registerTask, 1000L);
            // The sign-update subscription is added only in the UI process.
            if (PushUtils.isUiProcess(PushUtils.getAppContext())) {
                PushSdk.getDownstream().subscribe(1, 1, new PushManager2.SignUpdateListener(inst));
            }
        }
        p.ipcClient.addCallback((ILinkdConnStatListener) PushTokenManager.getInstance());
        // Reaching here with the flag false means no vendor channel was enabled; this is only
        // logged and setup continues.
        if (!p.initialized) {
            TraceLog.e("bigo-push", "GCM/MiPush/HwPush are all not supported.");
        }
        // Only the UI process gets the business listener and a sign listener marked true. Other
        // processes get only a sign listener marked false.
        if (uiProcess) {
            businessListener = new PushBusinessListener();
            signListener = new SignPushListener(true);
            // The support toast is scheduled only when AppContext is not in debug mode.
            if (!AppContext.isDebugMode()) {
                boolean isOppo = !TextUtils.isEmpty(Build.MANUFACTURER) && "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
                if (!TextUtils.isEmpty(Build.MANUFACTURER) && "vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                    enabled = true;
                }
                // Enters when the manufacturer is OPPO or vivo, ignoring case. For example, "vivo"
                // sets enabled, and 5000 ms later a background task shows "vivo support:" with the
                // vivo client's answer.
                if (!(!isOppo && !enabled)) {
                    TaskExecutor.getInstance().postDelayed(TaskType.BACKGROUND, 5000L, new Runnable() {
                        @Override
                        public final void run() {
                            AppMethodBeat.i(41595);
                            ToastUtils.show(isOppo ? "oppo support:" + com.coloros.mcssdk.PushManager.isSupportPush(AppContext.getApplicationContext()) : "vivo support:" + PushClient.getInstance(AppContext.getApplicationContext()).isSupport(), 1);
                            AppMethodBeat.o(41595);
                        }
                    });
                }
            }
        } else {
            signListener = new SignPushListener(false);
        }
        AppMethodBeat.o(41602);
    }

    /**
     * Uploads the xlog of the current uid when a sign push with cmd 2 or 4 arrives.
     */
    public static final class SignPushListener implements MessageListener {
        private final boolean ui;

        /**
         * Construction alone subscribes this instance to downstream type 1. A second instance
         * would add a second subscription.
         */
        private SignPushListener(boolean isui) {
            AppMethodBeat.i(41600);
            this.ui = isui;
            PushSdk.getDownstream().subscribe(1, this);
            AppMethodBeat.o(41600);
        }

        @Override
        public final void onMessage(UidWrapper uid, PushReceiveMessage msg) {
            AppMethodBeat.i(41601);
            new StringBuilder("Buz: onReceiveMessage sign, ui=").append(this.ui).append(", uid=").append(uid).append(", msg=").append(msg);
            // A null message is ignored.
            if (msg == null) {
                AppMethodBeat.o(41601);
                return;
            }
            // cmd 2 uploads with argument 4 and cmd 4 with argument 3, both for the current uid.
            // Any other cmd does nothing.
            switch (msg.cmd) {
                case 2:
                    XlogSender.sendXlogForUid(AppContext.getApplicationContext(), 4, ProtoConfig.getUid(), null);
                    break;
                case 4:
                    XlogSender.sendXlogForUid(AppContext.getApplicationContext(), 3, ProtoConfig.getUid(), null);
                    break;
            }
            AppMethodBeat.o(41601);
        }
    }

    /**
     * Subscribes to downstream type 0 and hands each single message to every registered
     * IPushBusiness. The collection and finish callbacks only build log strings.
     */
    static final class PushBusinessListener implements BatchMessageCallback {
        private List<IPushBusiness> businesses;

        private PushBusinessListener() {
            AppMethodBeat.i(41596);
            this.businesses = new ArrayList();
            PushSdk.getDownstream().subscribe(0, this);
            this.businesses.add(new PushBusiness());
            AppMethodBeat.o(41596);
        }

        @Override
        public final void onReceiveMessageCollection(UidWrapper uid, SeqIdMessage msg) {
            AppMethodBeat.i(41597);
            new StringBuilder("Buz: onReceiveMessageCollection, uid=").append(uid).append(", msg=").append(msg);
            AppMethodBeat.o(41597);
        }

        @Override
        public final void onReceiveFinishMessage(UidWrapper uid, TimedMessage msg) {
            AppMethodBeat.i(41598);
            new StringBuilder("Buz: onReceiveFinishMessage, uid=").append(uid).append(", msg=").append(msg);
            AppMethodBeat.o(41598);
        }

        @Override
        public final void onMessage(UidWrapper uid, PushReceiveMessage msg) {
            AppMethodBeat.i(41599);
            new StringBuilder("Buz: onReceiveMessage, uid=").append(uid).append(", msg=").append(msg);
            new StringBuilder("Buz: onReceiveMessage, data str=").append(msg.dataStr);
            // Each business gets the 64-bit uid, the message type and the raw content.
            for (IPushBusiness business : this.businesses) {
                business.onReceiveMessage(AppContext.getApplicationContext(), uid.uid64(), msg.type, msg.content);
            }
            AppMethodBeat.o(41599);
        }
    }
}
