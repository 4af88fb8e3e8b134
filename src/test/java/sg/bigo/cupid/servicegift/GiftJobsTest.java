package sg.bigo.cupid.servicegift;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.servicegiftapi.c.GiftInfo;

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
}
