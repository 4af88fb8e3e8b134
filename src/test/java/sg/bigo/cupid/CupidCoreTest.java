/*
 * Exercises the app core's services against the Robolectric application: background tracking, the
 * app coroutine scope's crash reporting, the broadcast event bus, the state machine, the
 * permission screen and status bar helper, and the statistics binder interface. It also covers the
 * busy monitor, the start-up report and the recycler adapter. attachHost re-initialises the shared
 * context holders before each test and clears the prefs field. Many of these services are
 * process-wide singletons, so tests that change them reset them in finally blocks. Main-looper
 * work is run explicitly by idling the looper before assertions.
 */
package sg.bigo.cupid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.busy.monitor.AppStateListener;
import sg.bigo.cupid.busy.monitor.BusyMonitorCenter;
import sg.bigo.cupid.widget.recyclerview.BaseItemData;
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter;
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder;
import sg.bigo.cupid.widget.recyclerview.NoDataViewHolder;
import sg.bigo.cupid.statis.giftstat.GiftInformation;
import sg.bigo.cupid.statis.startup.StartUpReport;
import sg.bigo.cupid.common.context.AppContextHolder;
import sg.bigo.cupid.common.context.Background;
import sg.bigo.cupid.common.context.IBackgroundCallback;
import sg.bigo.cupid.common.coroutines.CoroutinesExKt;
import sg.bigo.cupid.common.plugins.ExceptionGuard;
import sg.bigo.cupid.eventbus.EventBus;
import sg.bigo.cupid.eventbus.EventBusFactory;
import sg.bigo.cupid.statemachine.EventType;
import sg.bigo.cupid.statemachine.StateMachine;
import sg.bigo.cupid.statemachine.TimedEvent;
import sg.bigo.cupid.ipc.IStatisticManager;
import sg.bigo.cupid.permission.compat.TestCompatActivity;
import sg.bigo.cupid.pref.AppPrefs;
import sg.bigo.cupid.util.StatusBarUtil;

/** The app core's own jobs: background tracking, the app coroutine scope, the event bus and the state machine. */
@RunWith(RobolectricTestRunner.class)
public class CupidCoreTest {

    /**
     * Both context holders are pointed at this test's application.
     */
    @Before
    public void attachHost() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AppContextHolder.getInstance(app);
        // the process-wide prefs keep the multi-process store of the first test's application
        org.robolectric.util.ReflectionHelpers.setField(AppPrefs.getInstance(), "prefs", null);
    }

    @Test
    public void backgroundTellsCallbacksWhenTheLastActivityStopsAndWhenOneReturns() {
        List<String> calls = new ArrayList<>();
        IBackgroundCallback callback = new IBackgroundCallback() {
            @Override
            public void onBackground() {
                calls.add("background");
            }

            @Override
            public void onForeground() {
                calls.add("foreground");
            }
        };
        // The callback is removed in finally so that it does not hear later tests' activities.
        Background.INSTANCE.init();
        Background.registerCallback(callback);
        try {
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
            assertEquals("first launch is no return to the foreground", new ArrayList<String>(), calls);

            // switching activities: the next one resumes before the first stops
            ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start();
            first.pause();
            second.resume();
            first.stop();
            // The second activity resumed before the first stopped, so an activity was visible
            // throughout and no callback fired.
            assertTrue(calls.isEmpty());

            // Stopping the last started activity fires background, and starting again fires
            // foreground.
            second.pause().stop();
            assertEquals(List.of("background"), calls);
            second.start().resume();
            assertEquals(List.of("background", "foreground"), calls);
        } finally {
            Background.removeCallback(callback);
        }
    }

    @Test
    public void aFailingCoroutineInTheAppScopeReachesTheCrashReporter() throws Exception {
        CountDownLatch reported = new CountDownLatch(1);
        AtomicReference<Throwable> seen = new AtomicReference<>();
        // With debug off, the guard sends failures to the crash reporter instead of rethrowing.
        ExceptionGuard.INSTANCE.setDebug(false);
        // The reporter stores the throwable and releases the latch that the test thread waits on.
        ExceptionGuard.INSTANCE.setCrashReporter(t -> {
            seen.set(t);
            reported.countDown();
            return kotlin.Unit.INSTANCE;
        });
        IllegalStateException boom = new IllegalStateException("boom");
        // The coroutine throws immediately, and the failure surfaces asynchronously, so the test
        // waits up to 5 s for the report.
        BuildersKt.launch(CoroutinesExKt.getAppScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> {
                    throw boom;
                });
        assertTrue(reported.await(5, TimeUnit.SECONDS));
        // The reporter receives the very exception thrown, not a wrapper.
        assertSame(boom, seen.get());

        // in debug builds the guard rethrows instead
        ExceptionGuard.INSTANCE.setDebug(true);
        try {
            // The handler is invoked directly; in debug mode it throws the same instance, and
            // finally turns debug off again for other tests.
            ExceptionGuard.INSTANCE.getExceptionHandler().invoke(boom);
            fail();
        } catch (IllegalStateException e) {
            assertSame(boom, e);
        } finally {
            ExceptionGuard.INSTANCE.setDebug(false);
        }
    }

    @Test
    public void broadcastBusDeliversEventsByNameUntilUnregistered() {
        List<String> got = new ArrayList<>();
        // Records "name:value of k", or "name:null" when extras are absent.
        EventBus.Subscriber subscriber = (name, extras) -> got.add(name + ":" + (extras == null ? null : extras.getString("k")));
        EventBus bus = EventBusFactory.getBroadcastBus();
        // The factory hands out one shared broadcast bus.
        assertSame(bus, EventBusFactory.getBroadcastBus());
        bus.register(subscriber, "sg.bigo.cupid.test.A");

        Bundle extras = new Bundle();
        extras.putString("k", "v");
        bus.post("sg.bigo.cupid.test.A", extras);
        // B has no subscriber and is dropped. A with null extras is delivered and records "null".
        bus.post("sg.bigo.cupid.test.B", extras);
        bus.post("sg.bigo.cupid.test.A", null);
        // Delivery happens on the main looper, so nothing arrives until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("sg.bigo.cupid.test.A:v", "sg.bigo.cupid.test.A:null"), got);

        bus.unregister(subscriber);
        bus.post("sg.bigo.cupid.test.A", extras);
        shadowOf(Looper.getMainLooper()).idle();
        // After unregistering, the post is not delivered and the count stays at 2.
        assertEquals(2, got.size());
    }

    enum Ev implements EventType { GO, STOP }

    /**
     * onEnter casts the previous state to Named, so every state in a machine using it must be a
     * Named.
     */
    static final class Named extends StateMachine.State<Ev> {
        final List<String> log;
        final String label;

        Named(String name, List<String> log) {
            super(name);
            this.label = name;
            this.log = log;
        }

        @Override
        public void onInit(Object... args) {
            log.add("init " + label);
        }

        @Override
        public void onEnter(StateMachine.State<Ev> fromState, Ev eventType, Object... args) {
            log.add(((Named) fromState).label + " -" + eventType + "-> " + label);
        }
    }

    @Test
    public void stateMachineFollowsTransitionsAndDropsStaleOrUnknownEvents() {
        List<String> log = new ArrayList<>();
        Named idle = new Named("idle", log);
        Named running = new Named("running", log);
        idle.addTransition(running, Ev.GO);
        running.addTransition(idle, Ev.STOP);
        StateMachine<Ev> machine = new StateMachine<Ev>().addState(idle).addState(running);

        // Posting a state makes it the initial state and runs its onInit.
        machine.postEvent(idle);
        // Worked sequence: GO at 10 moves idle to running, GO at 11 changes nothing, STOP at 5 is
        // older than 11 and dropped, and STOP at 12 returns to idle.
        machine.postEvent(new TimedEvent<>(Ev.GO, 10));
        machine.postEvent(new TimedEvent<>(Ev.GO, 11));   // already running: only logged
        machine.postEvent(new TimedEvent<>(Ev.STOP, 5));  // older than the last handled event
        machine.postEvent(new TimedEvent<>(Ev.STOP, 12));
        // Events are handled on the main looper, and the log holds only init and the two
        // transitions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("init idle", "idle -GO-> running", "running -STOP-> idle"), log);

        // one event type may not lead to two different states
        Named other = new Named("other", log);
        other.addTransition(idle, Ev.GO);
        try {
            // GO already leads to running, so adding a state that maps GO to idle is rejected.
            machine.addState(other);
            fail();
        } catch (IllegalStateException expected) {
            // the machine keeps its map
        }
    }

    @Test
    public void permissionScreenOpensTheAppsSettingsPage() {
        TestCompatActivity activity = Robolectric.buildActivity(TestCompatActivity.class).setup().get();
        // The button is the first child of the view set as the activity's content.
        View button = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        button.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The settings intent targets this app through a "package:" URI.
        assertEquals("package:" + activity.getPackageName(), started.getDataString());

        // the status bar's light flag is set and cleared alone
        int others = activity.getWindow().getDecorView().getSystemUiVisibility();
        StatusBarUtil.setLightStatusBar(activity, true);
        // Setting the light flag keeps the other visibility bits, and clearing it removes only
        // that flag.
        assertEquals(others | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, activity.getWindow().getDecorView().getSystemUiVisibility());
        StatusBarUtil.setLightStatusBar(activity, false);
        assertEquals(others & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    /** The statistics service as the other process sees it: calls parcelled by the proxy, unpacked by the stub. */
    @Test
    public void statisticCallsCrossTheBinderWithTheirArguments() throws Exception {
        List<String> calls = new ArrayList<>();
        // Each call is logged with its arguments. recordValue returns half its value, so 42 comes
        // back as 21 across the binder.
        IStatisticManager.Stub service = new IStatisticManager.Stub() {
            @Override public void addCount(int id, int delta) { calls.add("addCount " + id + " " + delta); }
            @Override public void addValue(int id, int value) { calls.add("addValue " + id + " " + value); }
            @Override public void disable(int id) { calls.add("disable " + id); }
            @Override public void enable(int id) { calls.add("enable " + id); }
            @Override public void flush(int id) { calls.add("flush " + id); }
            @Override public void reset(int id) { calls.add("reset " + id); }
            @Override public int recordValue(int id, long value) { calls.add("recordValue " + id + " " + value); return (int) (value / 2); }
            @Override public void setLimit(int id, int limit) { calls.add("setLimit " + id + " " + limit); }
            @Override public void setThreshold(int id, int limit) { calls.add("setThreshold " + id + " " + limit); }
            @Override public void startTiming(int id) { calls.add("startTiming " + id); }
            @Override public void stopTiming(int id) { calls.add("stopTiming " + id); }
        };
        // a binder from another process: no local interface, every call goes through transact
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwards the raw parcels to the stub's transact, which unpacks them and calls
                // the methods above.
                return service.transact(code, data, reply, flags);
            }
        };
        // A plain Binder has no local interface for this descriptor, so asInterface returns a
        // parcelling proxy.
        IStatisticManager proxy = IStatisticManager.Stub.asInterface(remote);
        assertTrue(proxy != service);
        // Given the stub itself, asInterface returns it unchanged.
        assertSame(service, IStatisticManager.Stub.asInterface(service));

        assertEquals(21, proxy.recordValue(7, 42L));
        proxy.addCount(7, 3);
        proxy.startTiming(8);
        proxy.setThreshold(8, 500);
        proxy.flush(7);
        // transact runs synchronously here, so the log follows call order exactly.
        assertEquals(List.of("recordValue 7 42", "addCount 7 3", "startTiming 8", "setThreshold 8 500", "flush 7"), calls);
    }

    /** Busy: offline, or (outside a room) off Wi-Fi or with a busy linkd; listeners hear each change. */
    @Test
    public void busyStateFollowsTheNetworkAndTheLinkd() {
        Application app = RuntimeEnvironment.getApplication();
        BusyMonitorCenter center = BusyMonitorCenter.getInstance();
        List<Boolean> states = new ArrayList<>();
        // The listener records the busy flag at each change, and the list length shows how many
        // changes were announced.
        center.service.addListener(() -> states.add(center.data.busy));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Connected on mobile outside a room counts as busy.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), states);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, false), states);

        // The linkd busy broadcast with value 1 makes the state busy again.
        app.sendBroadcast(new Intent("sg.bigo.cupid.action.LINKD_BUSY_STAT").putExtra("key_linkd_busy_stat", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, false, true), states);

        // in a room only the media link counts (setInRoom waits for the next change to take effect)
        center.setInRoom(true);
        // The list grows by one false: live busy true leaves the state busy, so nothing is
        // announced, and live busy false makes it idle.
        center.setLiveBusy(true);
        center.setLiveBusy(false);
        assertEquals(List.of(true, false, true, false), states);

        // leaving for the background tells no one; coming back hands the listeners the state again
        app.registerActivityLifecycleCallbacks(new AppStateListener());
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause().stop();
        assertTrue(center.data.background);
        // Going to the background changes the flag but adds no entry, so the count stays at 4.
        assertEquals(4, states.size());
        screen.start();
        // The start hands listeners the current state, false, once more.
        assertEquals(List.of(true, false, true, false, false), states);
    }

    @Test
    public void startUpIsReportedOnceWithTheGiftsAsStringJson() {
        StartUpReport report = StartUpReport.Companion.getInstance();
        // recordOpen returns the running count of opens.
        assertEquals(1, report.recordOpen());
        // reported on the first open; later opens are only counted
        assertEquals(null, StartUpReport.Companion.getInstance());
        assertEquals(2, report.recordOpen());

        // Numbers are written as JSON strings: 12 and 5 become "12" and "5".
        assertEquals("{\"Gift_ID\":\"12\",\"Rose\":\"5\"}", new GiftInformation(12, 5).toString());
    }

    /**
     * The item type doubles as the layout resource the adapter inflates for the row.
     */
    static final class Row implements BaseItemData {
        final String text;
        final int type;

        Row(String text, int type) {
            this.text = text;
            this.type = type;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }

    /**
     * The registered layout, simple_list_item_1, has a TextView as its root, so itemView can be
     * cast to TextView.
     */
    static final class TextHolder extends BaseViewHolder<Row> {
        TextHolder(View view, BaseRecyclerAdapter adapter) {
            super(view, adapter);
        }

        /**
         * Writes "position:text", which is why the rows read "0:a" and "1:b".
         */
        @Override
        public void updateItem(Row item, int position) {
            ((TextView) itemView).setText(position + ":" + item.text);
        }
    }

    /** Rows are built by the holder registered for their type (the type is the row's layout); an unknown type gets an empty holder. */
    @Test
    public void listRowsAreBuiltByTheHolderRegisteredForTheirType() {
        Application app = RuntimeEnvironment.getApplication();
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(app);
        // Rows whose type equals this layout id get a TextHolder.
        adapter.registerHolder(TextHolder.class, android.R.layout.simple_list_item_1);
        adapter.setData(List.of(new Row("a", android.R.layout.simple_list_item_1), new Row("b", android.R.layout.simple_list_item_1)));

        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        // A RecyclerView creates and binds children only when it is laid out, so it is measured
        // and laid out at a fixed 480 by 800 size.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        assertEquals("0:a", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("1:b", ((TextView) list.getChildAt(1)).getText().toString());

        FrameLayout parent = new FrameLayout(app);
        // simple_list_item_2 has no registered holder, so the adapter falls back to
        // NoDataViewHolder.
        assertTrue(adapter.onCreateViewHolder(parent, android.R.layout.simple_list_item_2) instanceof NoDataViewHolder);
    }
}
