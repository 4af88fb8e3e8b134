package sg.bigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.proxy.ad.core.config.ConfigSettings;

import live.sg.bigo.sdk.network.proxy.ProxyManager;
import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;
import sg.bigo.cupid.MyApplication;
import sg.bigo.cupid.env.EnvConfig;
import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.cupid.service.YYService;
import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo;
import sg.bigo.standin.JoinedServer;
import sg.bigo.standin.LiveRoomRequestHandler;
import sg.bigo.standin.MainPageRequestHandler;

/**
 * The start (the host's part): the app launched under Robolectric as the system launches it, with the whole stand-in
 * server (JoinedServer) running on this machine and the app's environment setting (EnvConfig's custom lbs) pointing at
 * it. The manifest's Application starts, then the launcher activity (or, given -Dstart.uri, the activity that opens
 * that link); each activity it goes on to is started in turn; the last screen's views and texts are printed and saved
 * as target/start.png. Given -Dstart.phone, the user logs in with that phone on the pages that open (a new user signs
 * up with the nickname -Dstart.name) as far as the main page; then the app starts again in a new process (Again) with
 * the data the first one left, against the same server, which opens the link there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class, shadows = {StartApp.EnvironmentSetting.class, StartApp.ServiceProcess.class,
        StartApp.DeviceSleep.class})
public class StartApp {
    private static final String MAIN_PAGE = "sg.bigo.cupid.featuremainpage.MainPageActivity";
    private static final String PHONE = System.getProperty("start.phone", "");
    /** The owner of the room that the server lists between the two starts. */
    private static final String LISTED_OWNER = "Amy";
    /**
     * The whole stand-in server: the lbs/linkd with every service, the media servers, the image storage and the ad
     * service. A second start (a process of its own) reaches the first one's by the ports it was given.
     */
    static final JoinedServer server = System.getProperty("start.lbs") == null ? startServer() : null;

    private static JoinedServer startServer() {
        try {
            JoinedServer server = new JoinedServer();
            System.setProperty("start.lbs", String.valueOf(server.linkd.port()));
            System.setProperty("start.media", String.valueOf(server.media.port()));
            System.setProperty("start.ads", server.ads.configUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The developer's environment setting, stored as the app's own setter stores it before the app first reads it. */
    @Implements(EnvConfig.class)
    public static class EnvironmentSetting {
        @Implementation
        protected static void logEnvConfig() throws IOException {
            Context app = AppContext.getApplicationContext();
            if (server == null && System.getProperty("start.data") != null) {
                // a second start: the device kept the app's data
                copy(new File(System.getProperty("start.data")), new File(app.getApplicationInfo().dataDir));
            }
            // a device has been up a while when the app starts (Robolectric's clock starts at 100 ms): the network
            // SDK's lbs request, gated 30 s after the last one by uptime, goes out at once
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
            EnvConfig.setCustomLbs("127.0.0.1", Integer.getInteger("start.lbs"));
            EnvConfig.setCustomTobServer("127.0.0.1", Integer.getInteger("start.media"));
            ConfigSettings.InstanceHolder.instance.host = System.getProperty("start.ads");
            // the installed app's native library folder: the stand-ins' libraries built for this JVM
            app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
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
        // given a phone, the link opens in the second start, where the user is logged in
        String uri = PHONE.isEmpty() ? System.getProperty("start.uri", "") : "";
        Activity shown = launch(firstPage(app, uri));
        if (uri.isEmpty() && PHONE.isEmpty()) {
            // a new user is sent to the login page
            assertEquals("sg.bigo.cupid.featurelogin.LoginActivity", shown.getClass().getName());
        }
        // the user's part: with a phone given, the user logs in with it (and signs up, when new) as far as the main page
        for (int step = 0; !PHONE.isEmpty() && step < 6 && !shown.getClass().getName().equals(MAIN_PAGE); step++) {
            show(shown);
            shown = open(actAs(shown, PHONE));
        }
        show(shown);
        if (!PHONE.isEmpty()) {
            assertEquals(MAIN_PAGE, shown.getClass().getName());
            // meanwhile another user opens a room (5400), which the server's date list lists
            service(LiveRoomRequestHandler.class).openRoom(5400L, 9400L, LISTED_OWNER + "'s room", 0, 0);
            service(LiveRoomRequestHandler.class).enter(5400L, 9400L);
            RoomInfo room = new RoomInfo();
            room.setRoomId(5400L);
            room.setOwner(9400L);
            room.setOwnerName(LISTED_OWNER);
            room.getReserve().put("owner_age", String.valueOf(1998 << 9)); // born in 1998
            service(MainPageRequestHandler.class).listRoom(2, room);
            // a second start, in a new process: the device keeps the app's data, and the server runs on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
            File kept = Files.createTempDirectory("start-data").toFile();
            copy(new File(app.getApplicationInfo().dataDir), kept);
            List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath()));
            command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
            command.addAll(List.of("-cp", System.getProperty("java.class.path"), "-Dstart.data=" + kept,
                    "-Dstart.lbs=" + System.getProperty("start.lbs"), "-Dstart.media=" + System.getProperty("start.media"),
                    "-Dstart.ads=" + System.getProperty("start.ads"), "-Dstart.uri=" + System.getProperty("start.uri", ""), "org.junit.runner.JUnitCore", Again.class.getName()));
            Process again = new ProcessBuilder(command).redirectErrorStream(true).start();
            new BufferedReader(new InputStreamReader(again.getInputStream())).lines().forEach(System.out::println);
            assertEquals("the second start's result", 0, again.waitFor());
        }
        server.stop();
    }

    /**
     * A second start of the app (run by start, in a process of its own): the user, still logged in, goes straight to the
     * main page, whose date list the server answers; then opens the link (-Dstart.uri) given.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = MyApplication.class, shadows = {StartApp.EnvironmentSetting.class, StartApp.ServiceProcess.class,
            StartApp.DeviceSleep.class})
    public static class Again {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Activity shown = launch(firstPage(app, ""));
            // the date list is the server's: it holds the room listed there after the first start
            ArrayList<View> rows = new ArrayList<>();
            await(() -> {
                shown.getWindow().getDecorView().findViewsWithText(rows, LISTED_OWNER, View.FIND_VIEWS_WITH_TEXT);
                return rows.isEmpty() ? null : rows;
            });
            show(shown);
            assertEquals(MAIN_PAGE, shown.getClass().getName());
            assertFalse("no room of the server's listed", rows.isEmpty());
            if (!System.getProperty("start.uri").isEmpty()) {
                // then the user opens the link
                show(launch(firstPage(app, System.getProperty("start.uri"))));
            }
        }
    }

    /** The launcher activity, or the activity that opens the link, as the system resolves it. */
    static Intent firstPage(Application app, String uri) {
        if (uri.isEmpty()) {
            return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo link = app.getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(link.activityInfo.packageName, link.activityInfo.name);
    }

    /** The server's service of a type. */
    static <T> T service(Class<T> type) {
        return server.linkd.handlers.stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    /** Prints the views and texts of the screen an activity shows, and saves it as target/start.png. */
    private static void show(Activity shown) throws IOException {
        View screen = shown.getWindow().getDecorView();
        System.out.println("screen: " + shown.getClass().getName());
        print(screen, "  ");
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Copies a folder's files into another, replacing what it held. */
    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (String name : from.list()) {
                copy(new File(from, name), new File(to, name));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Starts the activity an intent names and each one that it starts in turn; returns the last. */
    private static Activity launch(Intent intent) {
        Activity shown = null;
        for (int step = 0; intent != null && step < 5; step++) {
            shown = open(intent);
            intent = nextPage();
        }
        return shown;
    }

    /** The next page the app started, but the system's permission pages (none of the app's) that the user leaves unanswered. */
    static Intent nextPage() {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        return started;
    }

    /** The activities of the task, as the system keeps them. */
    private static final List<ActivityController<? extends Activity>> task = new ArrayList<>();

    /**
     * Starts the activity an intent names, as the system does, and lets its first work run; one that clears the task
     * ends the activities before it.
     */
    static Activity open(Intent intent) {
        System.out.println("start: " + intent);
        try {
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                task.forEach(page -> page.pause().stop().destroy());
                task.clear();
            }
            task.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return task.get(task.size() - 1).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What the user does on a login page: agrees to the terms, taps "Log in with phone", types the phone (-Dstart.phone, or the one given),
     * types the pin the server sent it, or types a nickname (-Dstart.name) on a new user's profile page; returns the
     * page that opens next.
     */
    static Intent actAs(Activity page, String phone) throws InterruptedException {
        switch (page.getClass().getSimpleName()) {
            case "LoginActivity":
                Fragment consent = ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("living_auth");
                if (consent != null) {
                    tap(consent.requireView(), "tv_setting_privacy_agree");
                }
                tap(page.getWindow().getDecorView(), "login_button_main_phone_login");
                break;
            case "PhoneLoginActivity":
                type(page, "login_phone_edit", phone);
                tap(page.getWindow().getDecorView(), "login_button_next");
                break;
            case "PinCodeLoginActivity":
                long number = Long.parseLong("86" + phone);
                assertNotNull("no pin sent to " + number, await(() -> server.linkd.pinCodeSentTo(number)));
                type(page, "login_pincode_edit", String.valueOf(server.linkd.pinCodeSentTo(number)));
                tap(page.getWindow().getDecorView(), "login_button_login");
                break;
            case "NewProfileActivity":
                type(page, "login_et_nickname", System.getProperty("start.name", "New user"));
                tap(page.getWindow().getDecorView(), "login_button_done");
                break;
            default:
                throw new AssertionError("no login step on " + page.getClass().getName());
        }
        Intent next = await(StartApp::nextPage);
        assertNotNull("no page opened after " + page.getClass().getName(), next);
        return next;
    }

    /** The user logs in with the phone on the login pages (a new user signs up); returns the main page they lead to. */
    static Intent logIn(Activity page, String phone) throws InterruptedException {
        Intent next;
        while (!MAIN_PAGE.equals((next = actAs(page, phone)).getComponent().getClassName())) {
            page = open(next);
        }
        return next;
    }

    /** The main page's "me" tab, its settings and the logout there, confirmed: returns the login page it opens. */
    static FragmentActivity logOut(Activity main) throws InterruptedException {
        View screen = main.getWindow().getDecorView();
        ((ViewGroup) screen.findViewById(main.getResources().getIdentifier("main_tab_bar", "id", main.getPackageName())))
                .findViewWithTag("me").performClick();
        tap(screen, "tv_mine_setting");
        FragmentActivity settings = (FragmentActivity) open(nextPage());
        tap(settings.getWindow().getDecorView(), "tv_logout");
        tap(settings.getSupportFragmentManager().findFragmentByTag("logout").requireView(), "btn_positive");
        return (FragmentActivity) open(await(StartApp::nextPage));
    }

    static void tap(View root, String id) {
        root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the (first) text field at or inside the view of the id. */
    static void type(Activity page, String id, String text) {
        field(page.findViewById(page.getResources().getIdentifier(id, "id", page.getPackageName()))).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText field(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    /** Waits up to 20 s, as a user would, for what the server's answer brings; null if it never came. */
    static <T> T await(Supplier<T> what) throws InterruptedException {
        T got = null;
        for (int i = 0; i < 200 && (got = what.get()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return got;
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
