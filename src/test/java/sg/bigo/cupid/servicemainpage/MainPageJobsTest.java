package sg.bigo.cupid.servicemainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.servicemainpageapi.banner.IBanner;
import sg.bigo.cupid.servicemainpageapi.datelist.IDateData;
import sg.bigo.cupid.servicemainpageapi.datelist.MicUserInfo;
import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo;
import sg.bigo.cupid.servicemainpageapi.common.CommonActivityConfigCollectionInfo;
import sg.bigo.cupid.servicemainpageapi.common.CommonActivityConfigInfo;
import sg.bigo.cupid.servicemainpageapi.common.ICommonActivity;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.MainPageRequestHandler;

@RunWith(RobolectricTestRunner.class)
public class MainPageJobsTest {

    @Before
    public void setUp() {
        // The application context has to be set before any service from ServiceLocator is used.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Removes this test's loopback link so that a later test cannot send requests through a
        // stale connection.
        ProtoSourceHelper.setProtoSource(null);
    }

    /**
     * Lets a Java lambda stand in for a Kotlin suspend call: the lambda gets the coroutine's
     * continuation and passes it as the last argument of the suspend function. Its return value is
     * the result or the suspension marker.
     */
    @SuppressWarnings("rawtypes")
    public interface Suspending {
        Object call(Continuation cont);
    }

    /** Runs a suspending call on its own thread while this (the main) thread delivers the server's answers. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T await(Suspending call) throws InterruptedException {
        // A one-element array carries the result out of the worker thread. The join in the loop
        // below makes the write visible to this thread.
        final Object[] result = new Object[1];
        Thread caller = new Thread(() -> {
            try {
                // runBlocking holds its calling thread until the coroutine completes. That is why
                // it runs on the worker, leaving the main looper free to be idled.
                result[0] = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, cont) -> call.call(cont));
            } catch (InterruptedException e) {
                // Keeps the interrupt flag. result[0] then stays null and the caller receives
                // null.
                Thread.currentThread().interrupt();
            }
        });
        caller.start();
        // At most 500 rounds of idling the main looper and joining for 10 ms, so roughly five
        // seconds or more before giving up.
        for (int i = 0; i < 500 && caller.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            caller.join(10);
        }
        // Fails the test if the call is still suspended. The worker thread is left running.
        assertFalse("the server did not answer", caller.isAlive());
        // Unchecked cast to whatever type the caller assigns. A mismatch surfaces as a
        // ClassCastException at the caller's assignment.
        return (T) result[0];
    }

    /**
     * Builds a minimal activity config with empty image and link. The type is stored as the enum's
     * int code, which is the key the results are grouped by.
     */
    static CommonActivityConfigInfo activity(int id, ICommonActivity.Type type, String title) {
        CommonActivityConfigInfo info = new CommonActivityConfigInfo();
        info.id = id;
        info.type = type.getType();
        info.title = title;
        info.img = "";
        info.link = "";
        return info;
    }

    /** Titles by type, as the main page shows them. */
    static String show(Map<Integer, CommonActivityConfigCollectionInfo> configs) {
        // The TreeMap sorts the type keys, so the string is stable whatever order the service's
        // map iterates in, e.g. "{1=[spring], 3=[date night]}".
        Map<Integer, List<String>> titles = new TreeMap<>();
        for (Map.Entry<Integer, CommonActivityConfigCollectionInfo> e : configs.entrySet()) {
            List<String> list = new ArrayList<>();
            for (CommonActivityConfigInfo info : e.getValue().activityConfigs) {
                list.add(info.title);
            }
            titles.put(e.getKey(), list);
        }
        return titles.toString();
    }

    /** The operators' activities come by type from the server, and are kept for twenty minutes unless asked afresh. */
    @Test
    public void activityConfigsFetchedByTypeAndKept() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        MainPageRequestHandler mainPage = new MainPageRequestHandler();
        server.handlers.add(mainPage);
        // The second argument is the version gate. 0 lets the activity through for this app, while
        // Integer.MAX_VALUE below keeps it out.
        mainPage.publish(activity(1, ICommonActivity.Type.BANNER_TYPE, "spring"), 0);
        mainPage.publish(activity(2, ICommonActivity.Type.TAB_DATE_TYPE, "date night"), 0);
        // Only for app versions this one hasn't reached.
        mainPage.publish(activity(3, ICommonActivity.Type.TAB_DATE_TYPE, "next version"), Integer.MAX_VALUE);
        mainPage.publish(activity(4, ICommonActivity.Type.ROOM_TYPE, "room party"), 0);
        // Each test uses its own uid for the link.
        LoopbackLinkd link = new LoopbackLinkd(server, 5001L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        ICommonActivity api = ServiceLocator.getInstance(ICommonActivity.class);

        // Asks for types 1 and 3 with a forced refresh. The banner comes back under 1 and the date
        // tab under 3, and the gated "next version" entry is missing.
        Map<Integer, CommonActivityConfigCollectionInfo> first = await(cont ->
                api.pullCommonActivity(true, new ArrayList<>(Arrays.asList(1, 3)), cont));
        assertEquals("{1=[spring], 3=[date night]}", show(first));
        // requests() counts what reached the handler: one round trip so far.
        assertEquals(1, mainPage.requests());

        // Not asked afresh: the kept answer comes back, whatever types are asked for.
        Map<Integer, CommonActivityConfigCollectionInfo> kept = await(cont ->
                api.pullCommonActivity(false, new ArrayList<>(Arrays.asList(6)), cont));
        assertEquals("{1=[spring], 3=[date night]}", show(kept));
        // The count is unchanged, which proves the kept answer was served without contacting the
        // server.
        assertEquals(1, mainPage.requests());

        // A forced refresh goes to the server again and replaces the kept answer with only the
        // types asked for, here 6.
        Map<Integer, CommonActivityConfigCollectionInfo> fresh = await(cont ->
                api.pullCommonActivity(true, new ArrayList<>(Arrays.asList(6)), cont));
        assertEquals("{6=[room party]}", show(fresh));
        assertEquals(2, mainPage.requests());
    }

    /** The main page's banners are the banner-type activities of the server, in the order published; without the link, none and -1. */
    @Test
    public void bannersPulledFromTheServer() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        MainPageRequestHandler mainPage = new MainPageRequestHandler();
        server.handlers.add(mainPage);
        mainPage.publish(activity(1, ICommonActivity.Type.BANNER_TYPE, "spring"), 0);
        mainPage.publish(activity(2, ICommonActivity.Type.TAB_DATE_TYPE, "date night"), 0);
        mainPage.publish(activity(3, ICommonActivity.Type.BANNER_TYPE, "summer"), 0);
        LoopbackLinkd link = new LoopbackLinkd(server, 5002L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        List<String> shown = new ArrayList<>();
        IBanner banner = ServiceLocator.getInstance(IBanner.class);
        // The callback gets the list and a result code. 0 with "spring, summer" shows that only
        // banner-type entries are kept, in publishing order.
        banner.pullBannerList((list, res) -> {
            List<String> titles = new ArrayList<>();
            for (CommonActivityConfigInfo info : list) {
                titles.add(info.title);
            }
            shown.add(res + " " + titles);
            return kotlin.Unit.INSTANCE;
        });
        // Polls for the callback in up to 500 rounds of 10 ms, idling the main looper so the
        // answer can be delivered.
        for (int i = 0; i < 500 && shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("0 [spring, summer]"), shown);
    }

    /** The date list comes a page (20 rooms) at a time from the offset the last page gave, without the ignored owners' rooms. */
    @Test
    public void dateRoomsPulledPageByPage() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        MainPageRequestHandler mainPage = new MainPageRequestHandler();
        server.handlers.add(mainPage);
        // Lists 25 rooms under type 1, owners 100 to 124. Each has room id owner*10 and one mic
        // user named "guest <owner>".
        for (long owner = 100; owner < 125; owner++) {
            RoomInfo room = new RoomInfo();
            room.setRoomId(owner * 10);
            room.setOwner(owner);
            room.setRoomName("room of " + owner);
            MicUserInfo onMic = new MicUserInfo();
            onMic.setUid(owner + 1000);
            onMic.setName("guest " + owner);
            onMic.setAvatar("https://img.example/" + owner);
            room.getVMicUserInfo().add(onMic);
            mainPage.listRoom(1, room);
        }
        LoopbackLinkd link = new LoopbackLinkd(server, 5003L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        IDateData dates = ServiceLocator.getInstance(IDateData.class);
        List<String> pages = new ArrayList<>();
        // Each page becomes "res offset owners". A "?" after an owner marks a room whose first mic
        // user came back with the wrong name.
        kotlin.jvm.functions.Function3<List<RoomInfo>, Long, Integer, kotlin.Unit> onPage = (rooms, offset, res) -> {
            StringBuilder owners = new StringBuilder();
            for (RoomInfo room : rooms) {
                owners.append(room.getOwner()).append(room.getVMicUserInfo().get(0).getName().equals("guest " + room.getOwner()) ? " " : "? ");
            }
            pages.add((res + " " + offset + " " + owners).trim());
            return kotlin.Unit.INSTANCE;
        };
        // Owner 101 is ignored. The first page holds 20 rooms (100 and 102 to 120), and the offset
        // 21 counts all 21 listed rooms passed, the skipped one included.
        dates.pullRoomList(1, 0L, Arrays.asList(101L), onPage);
        waitFor(() -> pages.size() == 1);
        assertEquals("0 21 100 102 103 104 105 106 107 108 109 110 111 112 113 114 115 116 117 118 119 120", pages.get(0));
        // Starting from 21, the rooms 121 to 124 remain, and the offset 25 equals the number
        // listed.
        dates.pullRoomList(1, 21L, Arrays.asList(101L), onPage);
        waitFor(() -> pages.size() == 2);
        assertEquals("0 25 121 122 123 124", pages.get(1));
        // A type with no rooms listed.
        dates.pullRoomList(2, 0L, new ArrayList<Long>(), onPage);
        waitFor(() -> pages.size() == 3);
        assertEquals("0 0", pages.get(2));
    }

    /**
     * Returns silently on timeout. The caller's next assertion, or its pages.get, is what fails.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
