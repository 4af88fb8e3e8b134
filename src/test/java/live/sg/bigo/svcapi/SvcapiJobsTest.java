/*
 * Checks two svcapi jobs under Robolectric. StatConfigStore reads event configs and an int from an
 * MMKV file chosen by AppConfig's sub directory. CompressPacket carries a marshalled IpInfo
 * through compression and back. The first test puts AppConfig.instance in place before reading,
 * since the file depends on it; the second builds the wire form with ProtoHelper and reads it back
 * as a receiver would.
 */
package live.sg.bigo.svcapi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.SparseArray;

import com.tencent.mmkv.MMKVSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.proto.IpInfo;
import live.sg.bigo.svcapi.proto.compress.CompressPacket;
import live.sg.bigo.svcapi.stat.config.StatConfigStore;
import live.sg.bigo.svcapi.util.CompressUtil;
import live.sg.bigo.svcapi.util.IpUtil;
import sg.bigo.svcapi.proto.ProtoHelper;

@RunWith(RobolectricTestRunner.class)
public class SvcapiJobsTest {

    /**
     * Only the sub directory changes between calls: with "stat" the store reads the
     * "stat_stat_sdk_sp_file" the test writes, and another value gives no stored values.
     */
    private static AppConfig appConfig(String subDir) {
        return new AppConfig("key", "", "", 1, 1, (short) 0, subDir, false, "", 3, false, false, 3, false, false, false, (short) 0, "");
    }

    private static IpInfo ipInfo() {
        IpInfo info = new IpInfo();
        info.ip = IpUtil.bytesToInt(new byte[]{10, 0, 0, 1});
        info.tcpPorts.add((short) 8080);
        info.udpPorts.add((short) 9000);
        return info;
    }

    @Test
    public void statConfigStoreReadsTheConfigsKeptUnderItsPrefix() {
        Application app = RuntimeEnvironment.getApplication();
        // MMKV has to be set up before mmkvWithID opens the file.
        MMKVSharedPreferences.initialize(app, null, null);
        AppConfig.instance = appConfig("stat");
        MMKVSharedPreferences.mmkvWithID("stat_stat_sdk_sp_file").edit()
                .putString("stat_sdk_config_list", "[{\"uri\":5,\"eventIds\":[\"a\",1,\"b\"]},{\"uri\":9},{\"uri\":6,\"eventIds\":[]}]")
                .putInt("interval", 30)
                .apply();

        SparseArray<Set<String>> configs = StatConfigStore.getEventConfigs(app);
        // the entry without eventIds is skipped; the entries after it are still read
        assertEquals(2, configs.size());
        // The number 1 in the stored list is left out of the set; only the strings are kept.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), configs.get(5));
        // An entry with an empty eventIds array still counts, as an empty set.
        assertEquals(new HashSet<String>(), configs.get(6));
        assertEquals(30, StatConfigStore.getIntFromSp(app, "interval", 0));

        AppConfig.instance = appConfig("other");
        // The same key, read after switching the sub directory, gives the default 0.
        assertEquals(0, StatConfigStore.getIntFromSp(app, "interval", 0));
    }

    @Test
    public void compressedPacketsCarryTheBodyBothWays() throws Exception {
        IpInfo info = ipInfo();

        // sending: the body of a built packet, compressed under the compress uri
        CompressPacket out = CompressPacket.unpack(0x4321, ProtoHelper.protoToByteBuffer(0x4321, info), (byte) 1);
        // Marshalled under CompressPacket.URI, which puts on the proto header that skipHeader
        // takes off below.
        ByteBuffer wire = ProtoHelper.protoToByteBuffer(CompressPacket.URI, out);

        // receiving, as the link manager does: header off, packet read, body inflated
        ProtoHelper.skipHeader(wire);
        CompressPacket in = new CompressPacket();
        in.unmarshall(wire);
        assertEquals(0x4321, in.originUri);
        byte[] body = CompressUtil.inflate(in.data);
        // realSize holds the uncompressed body length, so the inflated bytes must match it.
        assertEquals(in.realSize, body.length);
        IpInfo back = new IpInfo();
        back.unmarshall(ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN));
        assertEquals(info.toString(), back.toString());

        // pack() marshals a message in the same little-endian order
        CompressPacket packed = CompressPacket.pack(0x4321, info, (byte) 1);
        IpInfo packedBack = new IpInfo();
        // pack takes the message itself, and its data inflates straight to the body, with no
        // header to skip.
        packedBack.unmarshall(ByteBuffer.wrap(CompressUtil.inflate(packed.data)).order(ByteOrder.LITTLE_ENDIAN));
        assertEquals(info.toString(), packedBack.toString());
    }
}
