/*
 * Exercises the local player through LocalPlayerSession's JNI proxy against the native library
 * that setUp loads: a session is created, prepared, started, seeked and stopped, and the status
 * and stats callbacks land in a shared events list. statsLayoutRules feeds hand-built
 * little-endian buffers to PlayerStats.parse to pin down its optional sections and its rejection
 * of a short buffer. The last test drives the proxy's callbacks directly with empty, short or
 * unconfigured input.
 */
package com.lorlator.mobile.localplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorlator.mobile.util.LibraryLoader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalPlayerSessionTest {
    /**
     * Each status callback adds "status <session> <status>" and each stats callback adds "stats
     * <session>", so a test can compare the whole order as one string.
     */
    private final List<String> events = new ArrayList<>();
    private LocalPlayerSession.PlayerStats lastStats;

    private final LocalPlayerSession.PlayerStatusListener listener = new LocalPlayerSession.PlayerStatusListener() {
        @Override
        public void onPlayStatus(int sessionId, int status, int param) {
            events.add("status " + sessionId + " " + status);
        }

        @Override
        public void onStats(int sessionId, LocalPlayerSession.PlayerStats stats) {
            events.add("stats " + sessionId);
            lastStats = stats;
        }
    };

    @Before
    public void setUp() {
        // The host's part: the app's native library folder is where the build puts the stand-ins.
        Context context = RuntimeEnvironment.getApplication();
        // Pointing nativeLibraryDir at java.library.path lets LibraryLoader find the library
        // through the app's own lookup path.
        context.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        assertTrue(LibraryLoader.loadLibrary(context, "localplayer"));
    }

    @Test
    public void sessionPlaysAndReportsStats() {
        LocalPlayerSession session = new LocalPlayerSession();
        // The controller is built on the session's proxy and then set as the decode callback, so
        // native decode events reach it.
        session.controller = new LocalPlayerController(session.proxy);
        session.proxy.initHardwareCodec();
        // The SDK instance must exist before prepare; after releaseSdkIns at the end, prepare
        // fails with -1.
        assertTrue(session.proxy.yylocalplayer_createSdkIns(0));
        session.proxy.setLocalPlayerCallback(listener);
        session.proxy.setDecodeCallback(session.controller);

        int id = session.proxy.nativePrepare("/sdcard/clip.mp4", "");
        assertTrue(id > 0);
        // start returns the same id prepare gave, and the controller picks that id up from the
        // decode callback.
        assertEquals(id, session.proxy.nativeStart());
        // "started" goes to the decode callback only
        assertEquals(id, session.controller.sessionId);
        session.proxy.nativeSeek(5000);
        session.proxy.nativeStop();

        // Across start, seek and stop the listener sees exactly one status, 0, and one stats
        // report, in that order.
        assertEquals("[status " + id + " 0, stats " + id + "]", events.toString());
        assertEquals(50, lastStats.progress);
        assertEquals(1, lastStats.seekCount);
        session.proxy.yylocalplayer_releaseSdkIns();
        assertEquals(-1, session.proxy.nativePrepare("/sdcard/clip.mp4", ""));
    }

    /**
     * Builds the stats buffer field by field in little-endian order; setting bit 16 of codecFlags
     * adds six ints, 1 to 6, and a positive sampleCount adds that many shorts starting at 10.
     */
    private static ByteBuffer statsBuffer(int codecFlags, byte sampleCount) {
        ByteBuffer bb = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
        // The trailing ByteBuffer is 200 bytes, but bytes() copies only up to the write position,
        // so parse sees just what was written.
        bb.putInt(200).putInt(0).putInt(50).put((byte) 0).putShort((short) 0).putShort((short) 0).putInt(codecFlags);
        bb.put((byte) 0).putShort((short) 0).putShort((short) 0);
        for (int i = 0; i < 10; i++) bb.putInt(0);
        bb.put((byte) 0).put((byte) 0).putShort((short) 0).putShort((short) 0);
        for (int i = 0; i < 6; i++) bb.putInt(0);
        bb.put((byte) 0);
        bb.putShort((short) 1).putInt(7).putInt(8).putInt(9); // one ts triple
        bb.putShort((short) 0);                               // no breakpoints
        bb.putInt(0).putInt(0).put((byte) 0).putInt(0).putInt(0).putInt(0);
        if ((codecFlags >> 16 & 1) == 1) {
            for (int i = 0; i < 6; i++) bb.putInt(i + 1);
        }
        bb.putShort((short) 3).put(sampleCount);
        // A negative count, as in the (byte) -1 case, writes no samples at all.
        if (sampleCount > 0) {
            for (int i = 0; i < sampleCount; i++) bb.putShort((short) (10 + i));
        }
        return bb;
    }

    /**
     * Copies only the bytes written so far, so unused capacity never reaches parse.
     */
    private static byte[] bytes(ByteBuffer bb) {
        byte[] out = new byte[bb.position()];
        System.arraycopy(bb.array(), 0, out, 0, out.length);
        return out;
    }

    @Test
    public void statsLayoutRules() {
        // With count 2 the samples are 10 and 11, so qualitySamples[1] is 11; the ts triple 7, 8,
        // 9 gives durations[0] of 9.
        LocalPlayerSession.PlayerStats plain = LocalPlayerSession.PlayerStats.parse(bytes(statsBuffer(0, (byte) 2)));
        assertEquals(25, plain.progress);
        assertEquals(9, plain.tsStats.durations[0]);
        assertNull(plain.extraStats);
        assertEquals(3, plain.qualityLevel);
        assertEquals(11, plain.qualitySamples[1]);

        // Bit 16 set makes the six extra ints appear, so values[5] is 6; the count byte -1 leaves
        // qualitySamples null while qualityLevel is still 3.
        LocalPlayerSession.PlayerStats extra = LocalPlayerSession.PlayerStats.parse(bytes(statsBuffer(1 << 16, (byte) -1)));
        assertEquals(6, extra.extraStats.values[5]);
        assertEquals(3, extra.qualityLevel);
        assertNull(extra.qualitySamples);

        byte[] full = bytes(statsBuffer(0, (byte) 2));
        byte[] cut = new byte[full.length - 1];
        System.arraycopy(full, 0, cut, 0, cut.length);
        // Dropping the last sample byte must make parse give null rather than a partial result.
        assertNull(LocalPlayerSession.PlayerStats.parse(cut));
    }

    @Test
    public void callbacksWithoutDataOrConfig() {
        // A bare proxy: no SDK instance is created and no decode callback is set.
        LocalPlayerJniProxy proxy = new LocalPlayerSession().proxy;
        proxy.setLocalPlayerCallback(listener);
        // Neither the empty array nor the two-byte array yields a stats callback.
        proxy.reportStatCallback(3, new byte[0]);
        proxy.reportStatCallback(3, new byte[] {1, 2});
        proxy.playStatusCallback(3, 1, 0);
        proxy.playStatusCallback(3, 5, 7);
        // Of the two status calls only status 5 reaches the listener.
        assertEquals("[status 3 5]", events.toString());
        // With no hardware codec set up, the decoder config reads 0 and encoding support reads
        // false.
        assertEquals(0, proxy.getHWDecoderCfg());
        assertFalse(proxy.isSupportHardWareEncode());
    }
}
