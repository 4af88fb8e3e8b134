package sg.bigo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import live.sg.bigo.sdk.network.proxy.ProxyManager;
import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;
import sg.bigo.cupid.MyApplication;
import sg.bigo.cupid.env.EnvConfig;
import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.cupid.service.YYService;
import sg.bigo.standin.LinkdServer;

/**
 * The start (the host's part): the app launched under Robolectric as the system launches it, with the stand-in
 * lbs/linkd running on this machine and the app's environment setting (EnvConfig's custom lbs) pointing at it. The
 * manifest's Application starts, then the launcher activity (or, given -Dstart.uri, the activity that opens that
 * link); each activity it goes on to is started in turn; the last screen's views and texts are printed and saved as
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class, shadows = {StartApp.EnvironmentSetting.class, StartApp.ServiceProcess.class,
        StartApp.DeviceSleep.class})
public class StartApp {
    static final LinkdServer server = startServer();
    /** The media servers (the room's media engine). */
    static final sg.bigo.standin.RtmServer media = startMedia();

    private static sg.bigo.standin.RtmServer startMedia() {
        try {
            return new sg.bigo.standin.RtmServer();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static LinkdServer startServer() {
        try {
            return new LinkdServer();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The developer's environment setting, stored as the app's own setter stores it before the app first reads it. */
    @Implements(EnvConfig.class)
    public static class EnvironmentSetting {
        @Implementation
        protected static void logEnvConfig() {
            EnvConfig.setCustomLbs("127.0.0.1", server.port());
            EnvConfig.setCustomTobServer("127.0.0.1", media.port());
            // the installed app's native library folder: the stand-ins' libraries built for this JVM
            AppContext.getApplicationContext().getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
            // the socks5 proxies the network SDK names are not on this machine
            ProxyManager.defaultProxyIpOne = "";
            ProxyManager.defaultProxyIpTwo = "";
            ProxyManager.defaultProxyIpThree = "";
            Shadow.directlyOn(EnvConfig.class, "logEnvConfig");
        }
    }

    /**
     * A device's SystemClock.sleep: the thread sleeps, and the clock goes on only as the host moves it. Robolectric's
     * own moves the clock by the time slept, so Matrix's time-update loop (5 ms sleeps while the main thread handles a
     * message) ran the network SDK's connect and request timeouts out in a few real milliseconds: the pin request
     * failed with 13, or was never answered.
     */
    @Implements(value = android.os.SystemClock.class, isInAndroidSdk = false)
    public static class DeviceSleep extends org.robolectric.shadows.ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The system's part of the two processes: when the main process starts its YYGlobals, the app's ":service"
     * process has started its own and created YYService, whose binder the system hands to the main process's bind.
     */
    @Implements(YYGlobals.class)
    public static class ServiceProcess {
        @Implementation
        protected static void init(String processName) {
            Context app = AppContext.getApplicationContext();
            if (!processName.endsWith(":service")) {
                Object mainName = ReflectionHelpers.getStaticField(ProcessUtils.class, "processName");
                String service = app.getPackageName() + ":service";
                ReflectionHelpers.setStaticField(ProcessUtils.class, "processName", service);
                Shadow.directlyOn(YYGlobals.class, "init", ReflectionHelpers.ClassParameter.from(String.class, service));
                IBinder binder = Robolectric.buildService(YYService.class).create().get().onBind(new Intent(app, YYService.class));
                ReflectionHelpers.setStaticField(YYGlobals.class, "service", null);
                ReflectionHelpers.setStaticField(ProcessUtils.class, "processName", mainName);
                shadowOf((Application) app.getApplicationContext()).setComponentNameAndServiceForBindService(
                        new ComponentName(app, YYService.class), binder);
            }
            Shadow.directlyOn(YYGlobals.class, "init", ReflectionHelpers.ClassParameter.from(String.class, processName));
            // Both processes share this JVM, so the main process gets the service's local objects, not the binder
            // proxies of another process that the debug build's timing wrapper is made for.
            ReflectionHelpers.setField(ReflectionHelpers.getStaticField(YYGlobals.class, "serviceRegistry"), "proxyEnabled", false);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the unit tests' set-up runs a bare Application; the start runs the one the manifest names
        assertEquals(app.getApplicationInfo().className, app.getClass().getName());
        System.out.println("start: lbs " + EnvConfig.getLbsIp() + ":" + EnvConfig.getLbsPort());
        String uri = System.getProperty("start.uri", "");
        Intent intent;
        if (uri.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo link = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(link.activityInfo.packageName, link.activityInfo.name);
        }
        Activity shown = null;
        for (int step = 0; intent != null && step < 5; step++) {
            System.out.println("start: " + intent);
            shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            intent = shadowOf(app).getNextStartedActivity();
        }
        View screen = shown.getWindow().getDecorView();
        System.out.println("screen: " + shown.getClass().getName());
        print(screen, "  ");
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (uri.isEmpty()) {
            // a new user is sent to the login page
            assertEquals("sg.bigo.cupid.featurelogin.LoginActivity", shown.getClass().getName());
        }
        server.stop();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            id = " #" + view.getId();
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
