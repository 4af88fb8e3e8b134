/*
 * Checks how ChannelUtil reads the install channel from an APK. apk() builds a small zip and, when
 * given JSON, inserts an APK Signing Block holding that JSON just before the central directory,
 * moving the directory offset to match. Each test points the application's sourceDir at such a
 * file and calls initChannel. After that, getApkChannel gives the channel of the current APK, and
 * getChannel gives the first one ChannelUtil recorded. An APK without a block falls back to
 * "official".
 */
package sg.bigo.cupid;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sg.bigo.cupid.util.ChannelUtil;

/** The install channel: read from the APK's signing block once, and the first one seen kept for good. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * Temporary files are deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void attachHost() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theFirstChannelReadFromTheApkIsKeptAcrossReinstalls() throws Exception {
        // Only "channel" is expected back. The "campaign" key shows that other JSON fields are
        // tolerated.
        app.getApplicationInfo().sourceDir = apk("{\"channel\":\"store_a\",\"campaign\":\"x\"}").getPath();
        ChannelUtil.initChannel(app);
        assertEquals("store_a", ChannelUtil.getChannel());
        assertEquals("store_a", ChannelUtil.getApkChannel());

        // a later APK from another store: its channel is the current one, the first stays the original
        app.getApplicationInfo().sourceDir = apk("{\"channel\":\"store_b\"}").getPath();
        ChannelUtil.initChannel(app);
        // The recorded first channel does not change, while the APK channel follows the new file.
        assertEquals("store_a", ChannelUtil.getChannel());
        assertEquals("store_b", ChannelUtil.getApkChannel());
    }

    @Test
    public void anApkWithoutAChannelBlockIsOfficial() throws Exception {
        // A null argument builds the zip with no signing block at all.
        app.getApplicationInfo().sourceDir = apk(null).getPath();
        ChannelUtil.initChannel(app);
        assertEquals("official", ChannelUtil.getChannel());
        assertEquals("official", ChannelUtil.getApkChannel());
    }

    /** A zip with one entry and, when json is given, an APK Signing Block holding it under Walle's id before the central directory. */
    private File apk(String json) throws IOException {
        // One stored entry is enough to give the zip a central directory and an end record.
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[] {1, 2, 3});
            zip.closeEntry();
        }
        byte[] plain = zipBytes.toByteArray();
        ByteBuffer in = ByteBuffer.wrap(plain).order(ByteOrder.LITTLE_ENDIAN);
        // ZipOutputStream writes no archive comment here, so the end-of-central-directory record
        // is the last 22 bytes.
        int eocd = plain.length - 22;
        // Offset 16 in that record is the central directory's start offset, in little-endian as
        // the zip format requires.
        int cd = in.getInt(eocd + 16);
        byte[] block = new byte[0];
        if (json != null) {
            byte[] value = json.getBytes(StandardCharsets.UTF_8);
            // Layout: 8-byte block size, then one pair (8-byte length, 4-byte id, value), then the
            // size repeated and the 16-byte magic. For a 20-byte JSON the capacity is
            // 8+8+4+20+8+16 = 64, the size field 56 (it excludes itself) and the pair length 24.
            ByteBuffer b = ByteBuffer.allocate(8 + 8 + 4 + value.length + 8 + 16).order(ByteOrder.LITTLE_ENDIAN);
            long size = b.capacity() - 8;
            b.putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(size)
                    .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
            block = b.array();
        }
        ByteBuffer out = ByteBuffer.allocate(plain.length + block.length).order(ByteOrder.LITTLE_ENDIAN);
        // The block goes right after the entries and before the central directory.
        out.put(plain, 0, cd).put(block).put(plain, cd, plain.length - cd);
        // The end record has moved by block.length, and its directory offset is increased by the
        // same amount so readers find the directory after the block.
        out.putInt(eocd + block.length + 16, cd + block.length);
        File file = folder.newFile();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(out.array());
        }
        return file;
    }
}
