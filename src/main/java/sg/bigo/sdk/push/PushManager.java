/*
 * Switches the MiPush integration on or off at runtime and starts its registration. One
 * MiPushChannel, created when the class loads, is the listener that enableMiPush registers with
 * PushManager2's downstream under key 2 and removes when disabling. The same call stores
 * credentials in PushConfig and toggles the SDK's manifest components. initMiPush then registers
 * with the SDK using whatever credentials PushConfig holds, so it belongs after a successful
 * enableMiPush.
 */
package sg.bigo.sdk.push;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.mipush.sdk.MessageHandleService;
import com.xiaomi.mipush.sdk.PushMessageHandler;
import com.xiaomi.push.service.XMJobService;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;
import com.xiaomi.push.service.receivers.PingReceiver;

import live.sg.bigo.svcapi.util.RomProperty;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.mipush.MiPushMessageReceiver;

public final class PushManager {
    private static sg.bigo.sdk.push.downstream.BundleListener pushService;

    /**
     * Enables only when enable is true and RomProperty.isMiui() holds. The return value is that
     * ROM check alone, so enable=false on a matching ROM still returns true after everything is
     * switched off. The embedded argument is stored as PushConfig's offline flag in both branches.
     */
    public static boolean enableMiPush(Context context, boolean enable, String appId, String appKey, boolean embedded) {
        AppMethodBeat.i(25279);
        boolean isSupported = RomProperty.isMiui();
        TraceLog.i("bigo-push", "enableMiPush:" + enable + ",support:" + isSupported + ",isOfflineEnabled=" + embedded);
        if (enable && isSupported) {
            // The credentials must be stored before initMiPush runs, because it reads them back
            // from PushConfig.
            PushConfig.setAppCredentials(appId, appKey, embedded);
            PushManager2.getInstance().downstream.registerBundleListener(2, pushService);
            PushUtils.setComponentEnabled(context, XMPushService.class, true);
            PushUtils.setComponentEnabled(context, PushMessageHandler.class, true);
            PushUtils.setComponentEnabled(context, MessageHandleService.class, true);
            PushUtils.setComponentEnabled(context, NetworkStatusReceiver.class, true);
            PushUtils.setComponentEnabled(context, PingReceiver.class, true);
            PushUtils.setComponentEnabled(context, MiPushMessageReceiver.class, true);
            PushUtils.setComponentEnabled(context, XMJobService.class, true);
        } else {
            // Empty credentials make PushConfig.isMiPushAvailable return false from this point on.
            PushConfig.setAppCredentials("", "", embedded);
            PushManager2.getInstance().downstream.unregister(2);
            // The same seven components toggled in the enable branch are switched off here, so the
            // two branches stay symmetric.
            PushUtils.setComponentEnabled(context, XMPushService.class, false);
            PushUtils.setComponentEnabled(context, PushMessageHandler.class, false);
            PushUtils.setComponentEnabled(context, MessageHandleService.class, false);
            PushUtils.setComponentEnabled(context, NetworkStatusReceiver.class, false);
            PushUtils.setComponentEnabled(context, PingReceiver.class, false);
            PushUtils.setComponentEnabled(context, MiPushMessageReceiver.class, false);
            PushUtils.setComponentEnabled(context, XMJobService.class, false);
        }
        AppMethodBeat.o(25279);
        return isSupported;
    }

    public static void initMiPush(Context context) {
        AppMethodBeat.i(25280);
        // Uses the appId and appKey last stored through setAppCredentials.
        com.xiaomi.mipush.sdk.MiPushClient.registerPush(context, PushConfig.getAppId(), PushConfig.getAppKey());
        AppMethodBeat.o(25280);
    }

    public static sg.bigo.sdk.push.downstream.BundleListener getPushService() {
        return pushService;
    }

    static {
        // Runs at class load, so getPushService and enableMiPush always see a non-null channel.
        AppMethodBeat.i(25281);
        pushService = new sg.bigo.sdk.push.mipush.MiPushChannel();
        AppMethodBeat.o(25281);
    }
}
