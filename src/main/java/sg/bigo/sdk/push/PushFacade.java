/*
 * Public entry point for the Huawei push channel. requestToken seeds the app context and asks
 * HuaweiPushHelper for a token, connecting first if needed. enableHuaweiPush switches the receiver
 * component and the downstream listener on or off, depending on both the caller's flag and whether
 * the ROM is EMUI.
 */
package sg.bigo.sdk.push;

import android.content.Context;

import com.huawei.hms.api.HuaweiApiClient;
import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.svcapi.util.RomProperty;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.downstream.BundleListener;
import sg.bigo.sdk.push.hwpush.HwPushChannel;
import sg.bigo.sdk.push.hwpush.HwPushMessageReceiver;

public final class PushFacade {
    /**
     * One HwPushChannel is created for the class and reused by every register call and by
     * getDownstream.
     */
    private static BundleListener downstream;

    static {
        AppMethodBeat.i(25251);
        downstream = new HwPushChannel();
        AppMethodBeat.o(25251);
    }

    public static void requestToken(Context context) {
        AppMethodBeat.i(25249);
        Log.i("bigo-push", "requestToken:" + context);
        // The first non-null context seeds PushUtils once; later contexts are ignored.
        if (PushUtils.getAppContext() == null && context != null) {
            PushUtils.setAppContext(context.getApplicationContext());
        }
        HuaweiPushHelper huaweiHelper = HuaweiPushHelper.INSTANCE;
        final HuaweiApiClient client = huaweiHelper.getClient();
        if (HuaweiPushHelper.isClientConnected(client)) {
            HuaweiPushHelper.requestToken(client);
            AppMethodBeat.o(25249);
            return;
        }
        // ensureConnected only posts the connect, so the token is retried five seconds later.
        // onConnected also requests a token when the connection comes up.
        huaweiHelper.ensureConnected();
        // Retry the token request once the connection had time to come up.
        HandlerThreads.getOtherHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(25234);
                // Uses the client captured before connecting rather than calling getClient again;
                // a null client here only logs that it is not connected.
                HuaweiPushHelper.requestToken(client);
                AppMethodBeat.o(25234);
            }
        }, 5000);
        AppMethodBeat.o(25249);
    }

    public static boolean enableHuaweiPush(Context context, boolean enable) {
        AppMethodBeat.i(25250);
        boolean support = RomProperty.isEmui();
        TraceLog.i("bigo-push", "enableHuaweiPush:" + enable + ",support:" + support);
        // Both conditions are required. For example, enable true on a non-EMUI ROM takes the else
        // branch and disables everything, and the method still returns false.
        if (enable && support) {
            PushConfig.setSupported(true);
            PushUtils.setComponentEnabled(context, HwPushMessageReceiver.class, true);
            PushManager2.getInstance().downstream.registerBundleListener(3, downstream);
        } else {
            PushConfig.setSupported(false);
            PushUtils.setComponentEnabled(context, HwPushMessageReceiver.class, false);
            PushManager2.getInstance().downstream.unregister(3);
        }
        AppMethodBeat.o(25250);
        // The return value is the ROM check alone, not whether push ended up enabled.
        return support;
    }

    public static BundleListener getDownstream() {
        return downstream;
    }
}
