/*
 * Exercises GiftManager and GiftService in three areas: the disk copy of the online gift list with
 * its checksum, fetching the list from a GiftRequestHandler over LoopbackLinkd, and sending a gift
 * in a room. The fetch tests share one sequence: publish gifts on the server, install the link as
 * the proto source, register a load callback, enable, prefetch, then pump the main looper with
 * waitFor until the callback fires. The server's infoRequests count shows whether a prefetch asked
 * the server again or served the list it already had. Each fetch test clears the proto source and
 * closes its link in finally.
 */
package sg.bigo.cupid.servicegift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.util.SparseArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.servicecontactinfo.ContactInfoJobsTest;
import sg.bigo.cupid.servicegiftapi.GiftService;
import sg.bigo.cupid.servicegiftapi.a.GiftDetail;
import sg.bigo.cupid.servicegiftapi.a.GiftSlot;
import sg.bigo.cupid.servicegiftapi.b.ErrorCallback;
import sg.bigo.cupid.servicegiftapi.b.ListCallback;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.standin.UserInfoRequestHandler;
import sg.bigo.cupid.servicegiftapi.c.GiftInfo;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.GiftRequestHandler;

@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets only id, name and price; every other GiftInfo field keeps its default.
     */
    static GiftInfo gift(int id, String name, int price) {
        GiftInfo info = new GiftInfo();
        info.giftId = id;
        info.name = name;
        info.price = price;
        return info;
    }

    /** The online gift list is kept on disk with its checksum; a file changed behind the app's back is not read. */
    @Test
    public void onlineGiftsKeptOnDiskAndCheckedOnRead() throws Exception {
        GiftManager manager = GiftManager.getInstance();
        SparseArray<GiftInfo> gifts = new SparseArray<>();
        gifts.put(7, gift(7, "rose", 10));
        gifts.put(9, gift(9, "ring", 520));
        // A null entry under key 11 is not kept: two gifts come back, not three.
        gifts.put(11, null);
        manager.saveOnlineGiftsToDisk(gifts);

        SparseArray<GiftInfo> back = manager.loadOnlineGiftsFromDisk();
        assertEquals(2, back.size());
        assertEquals("rose", back.get(7).name);
        assertEquals(520, back.get(9).price);

        // The list is stored in a file named online_gifts under the app's files directory.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "online_gifts");
        String kept = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Replacing "520" with "1" changes the stored content, so the check fails and the whole
        // load comes back empty, not as the edited list.
        Files.write(file.toPath(), kept.replace("520", "1").getBytes(StandardCharsets.UTF_8));
        assertEquals(0, manager.loadOnlineGiftsFromDisk().size());

        // A missing file also yields an empty SparseArray, not null, since size() is called on the
        // result.
        file.delete();
        assertEquals(0, manager.loadOnlineGiftsFromDisk().size());
    }

    static void waitFor(List<?> got, int count) throws InterruptedException {
        // Same bounded wait as the other tests: up to 500 idles of the main looper, 10 ms apart.
        for (int i = 0; i < 500 && got.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The gift list comes from the server (its ids, then their infos in batches of 200) and is shown by room type in
     * sort order; once disabled (in a room), a prefetch serves the kept list without asking again.
     */
    @Test
    public void giftListFetchedFromTheServerAndKept() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        GiftRequestHandler giftServer = new GiftRequestHandler();
        server.handlers.add(giftServer);
        // 250 gifts: odd ids get room type 1 and even ids room type 0. sortKey is 1000 - id, so a
        // higher id has a smaller key.
        for (int id = 1; id <= 250; id++) {
            GiftInfo info = gift(id, "gift " + id, id * 10);
            info.roomType = id % 2;
            info.sortKey = 1000 - id;
            giftServer.publish(info, (short) 0);
        }
        LoopbackLinkd link = new LoopbackLinkd(server, 6001L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        GiftManager gifts = GiftManager.getInstance();
        List<String> loads = new ArrayList<>();
        gifts.addCallback(() -> loads.add("loaded"));
        try {
            gifts.setEnabled(true);
            gifts.prefetchGifts(1);
            waitFor(loads, 1);
            // Two info requests: 250 ids in batches of 200 means one batch of 200 and one of 50.
            assertEquals(2, giftServer.infoRequests());
            List<GiftSlot> odd = gifts.getGiftList(1);
            // Room type 1 holds the 125 odd ids, led by 249, the odd id with the smallest sortKey
            // (751).
            assertEquals(125, odd.size());
            assertEquals("gift 249", odd.get(0).info.name);
            // 249 × 10 gives a price of 2490.
            assertEquals(2490, gifts.getGift(249).price);

            // Disabled, the prefetch for room type 0 still fires the load callback, but
            // infoRequests stays at 2 because the kept list is served.
            gifts.setEnabled(false);
            gifts.prefetchGifts(0);
            waitFor(loads, 2);
            assertEquals(2, giftServer.infoRequests());
            // Room type 0 holds the 125 even ids.
            assertEquals(125, gifts.getGiftList(0).size());
        } finally {
            ProtoSourceHelper.setProtoSource(null);
            link.close();
        }
    }

    /**
     * Builds the detail for one send; rank and maxCount are always 1, and the receiver goes into
     * giftIds, which the listener prints as [6102]. With roomGift(88L, 3, 6102L), the 88 comes
     * back on the notice as startTime.
     */
    private static GiftDetail roomGift(long roomId, int giftId, long to) {
        GiftDetail detail = new GiftDetail();
        detail.giftId = roomId;
        detail.count = giftId;
        detail.rank = 1;
        detail.maxCount = 1;
        detail.giftIds.add(to);
        return detail;
    }

    /**
     * A gift sent in a room (to a friend) goes to the server: the sender hears its combo, and the
     * room's gift listeners get the sender's own gift at once, with both users' names and the gift;
     * sent again, the combo counts up. A gift the server does not have fails with its code and the
     * gift list is asked for afresh. No room is joined: nothing else reaches the listeners.
     */
    @Test
    public void giftSentInARoom() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        GiftRequestHandler giftServer = new GiftRequestHandler();
        giftServer.publish(gift(3, "rose", 10), (short) 0);
        // The sender and receiver are made friends on the gift server, since the room gift is sent
        // to a friend.
        giftServer.befriend(6101L, 6102L);
        UserInfoRequestHandler profiles = new UserInfoRequestHandler();
        // Both users get profiles, so the notice can carry the receiver's name, Jun.
        profiles.signUp(ContactInfoJobsTest.profile(6101L, "Mei"), 13800000101L, false);
        profiles.signUp(ContactInfoJobsTest.profile(6102L, "Jun"), 13800000102L, false);
        server.handlers.add(giftServer);
        server.handlers.add(profiles);
        LoopbackLinkd link = new LoopbackLinkd(server, 6101L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        try {
            GiftService gifts = ServiceLocator.getInstance(GiftService.class);
            List<String> loads = new ArrayList<>();
            gifts.addCallback(() -> loads.add("loaded"));
            gifts.setEnabled(true);
            // The list must finish loading before any send, so that gift 3 is known when it is
            // sent.
            gifts.prefetchGifts(0);
            waitFor(loads, 1);

            List<String> heard = new ArrayList<>();
            // Each notice becomes one line: whether it came from the current uid, the receivers,
            // the gift name, the receiver's title, then language, pageSize and startTime, which
            // the assertions read as combo id, combo count and room.
            ListCallback room = n -> heard.add((n.uid == sg.bigo.cupid.proto.config.ProtoConfig.getUid()) + " " + n.giftIds + " " + n.info.name
                    + " to " + n.titleMap.get(6102L) + " " + n.language + " x" + n.pageSize + " in " + n.startTime);
            gifts.addRoomGiftListener(room);
            List<String> told = new ArrayList<>();
            ErrorCallback sender = new ErrorCallback() {
                @Override
                public void onMessage(String comboId) {
                    told.add(comboId);
                }

                @Override
                public void onError(int code, String desc) {
                    told.add("error " + code);
                }
            };
            gifts.sendGift(roomGift(88L, 3, 6102L), sender, null);
            waitFor(heard, 1);
            // The same gift is sent again to the same user: the combo id stays 6101-1, and the
            // count printed after x goes from 1 to 2.
            gifts.sendGift(roomGift(88L, 3, 6102L), sender, null);
            waitFor(heard, 2);
            assertEquals(java.util.Arrays.asList("6101-1", "6101-1"), told);
            assertEquals("true [6102] rose to Jun 6101-1 x1 in 88", heard.get(0));
            assertEquals("true [6102] rose to Jun 6101-1 x2 in 88", heard.get(1));

            // Cleared so that waitFor(loads, 1) below waits for a new load, not the first one.
            loads.clear();
            gifts.setEnabled(false);
            // Gift 4 was never published: the server answers with NO_SUCH_GIFT through onError,
            // which becomes the third entry in told.
            gifts.sendGift(roomGift(88L, 4, 6102L), sender, null);
            waitFor(told, 3);
            assertEquals("error " + GiftRequestHandler.NO_SUCH_GIFT, told.get(2));
            gifts.prefetchGifts(0);
            waitFor(loads, 1);
            // Although the manager is disabled, this prefetch asked the server again: the 2 counts
            // the first fetch and the one after the failed send.
            assertEquals(2, giftServer.infoRequests());
            // No room was joined, so the listener heard only the sender's own two gifts.
            assertEquals(2, heard.size());
        } finally {
            ProtoSourceHelper.setProtoSource(null);
            link.close();
        }
    }
}
