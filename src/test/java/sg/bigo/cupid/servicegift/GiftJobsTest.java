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
import java.util.Map;
import java.util.TreeMap;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.servicegift.protocal.GiftProtocolHelper;
import sg.bigo.cupid.servicegiftapi.c.GiftInfo;
import sg.bigo.cupid.servicegiftapi.c.GiftTag;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.GiftRequestHandler;

@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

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
        GiftManager manager = new GiftManager();
        SparseArray<GiftInfo> gifts = new SparseArray<>();
        gifts.put(7, gift(7, "rose", 10));
        gifts.put(9, gift(9, "ring", 520));
        gifts.put(11, null);
        manager.saveOnlineGiftsToDisk(gifts);

        SparseArray<GiftInfo> back = manager.loadOnlineGiftsFromDisk();
        assertEquals(2, back.size());
        assertEquals("rose", back.get(7).name);
        assertEquals(520, back.get(9).price);

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "online_gifts");
        String kept = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), kept.replace("520", "1").getBytes(StandardCharsets.UTF_8));
        assertEquals(0, manager.loadOnlineGiftsFromDisk().size());

        file.delete();
        assertEquals(0, manager.loadOnlineGiftsFromDisk().size());
    }

    static <T> List<T> answers(GiftProtocolHelper.Callback2<T>[] holder) {
        List<T> got = new ArrayList<>();
        holder[0] = new GiftProtocolHelper.Callback2<T>() {
            @Override
            public void onSuccess(T result) {
                got.add(result);
            }

            @Override
            public void onError(int resCode, String text) {
                got.add(null);
            }
        };
        return got;
    }

    static void waitFor(List<?> got) throws InterruptedException {
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The gift list comes from the server as ids with tags; the infos of the listed ids come in batches of 200, unknown ids left out. */
    @Test
    @SuppressWarnings("unchecked")
    public void giftListAndInfosFetchedFromTheServer() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        GiftRequestHandler giftServer = new GiftRequestHandler();
        server.handlers.add(giftServer);
        for (int id = 1; id <= 250; id++) {
            giftServer.publish(gift(id, "gift " + id, id * 10), (short) (id % 2));
        }
        LoopbackLinkd link = new LoopbackLinkd(server, 6001L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        try {
            GiftProtocolHelper.Callback2<List<GiftTag>>[] listCb = new GiftProtocolHelper.Callback2[1];
            List<List<GiftTag>> lists = answers(listCb);
            GiftProtocolHelper.fetchGiftList(listCb[0]);
            waitFor(lists);
            assertEquals(250, lists.get(0).size());
            assertEquals(2, lists.get(0).get(1).giftId);
            assertEquals(0, lists.get(0).get(1).tagType);

            List<Integer> ids = new ArrayList<>();
            for (GiftTag tag : lists.get(0)) {
                ids.add(tag.giftId);
            }
            ids.add(999);
            GiftProtocolHelper.Callback2<Map<Integer, GiftInfo>>[] infoCb = new GiftProtocolHelper.Callback2[1];
            List<Map<Integer, GiftInfo>> infos = answers(infoCb);
            GiftProtocolHelper.fetchGiftInfos(ids, infoCb[0]);
            waitFor(infos);
            Map<Integer, GiftInfo> got = new TreeMap<>(infos.get(0));
            assertEquals(250, got.size());
            assertEquals("gift 250", got.get(250).name);
            assertEquals(2500, got.get(250).price);
            assertEquals(2, giftServer.infoRequests());
        } finally {
            ProtoSourceHelper.setProtoSource(null);
            link.close();
        }
    }
}
