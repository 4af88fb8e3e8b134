package sg.bigo.svcapi.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import live.sg.bigo.svcapi.proto.IpInfo;

@RunWith(RobolectricTestRunner.class)
public class ProtoHelperTest {

    private static IpInfo ipInfo() {
        IpInfo info = new IpInfo();
        info.ip = 0x0201A8C0;
        info.tcpPorts.add((short) 80);
        info.udpPorts.add((short) 443);
        return info;
    }

    @Test
    public void packetIsHeaderThenBody() throws Exception {
        IpInfo info = ipInfo();
        ByteBuffer packet = ProtoHelper.protoToByteBuffer(0x1234, info);

        assertEquals(10 + info.size(), packet.limit());
        assertEquals(packet.limit(), ProtoHelper.peekLength(packet));
        assertEquals(0x1234, ProtoHelper.peekUri(packet));
        assertEquals(200, ProtoHelper.peekResCode(packet));
        assertEquals(0x34, packet.get(4));
        assertEquals(0, packet.position());

        ProtoHelper.skipHeader(packet);
        IpInfo back = new IpInfo();
        back.unmarshall(packet);
        assertEquals(info.toString(), back.toString());
        assertFalse(packet.hasRemaining());
    }

    @Test
    public void everyFormReadsBackInTheSizeItCounts() throws Exception {
        byte[] large = new byte[70000];
        large[69999] = 9;
        List<Long> longs = Arrays.asList(1L, -2L);
        Map<String, String> strings = new HashMap<>();
        strings.put("ключ", "値");
        strings.put("", "x");
        Map<Integer, IpInfo> infos = new HashMap<>();
        infos.put(7, ipInfo());

        int size = ProtoHelper.calcMarshallSize("héllo") + ProtoHelper.calcMarshallSize((String) null)
                + ProtoHelper.calcMarshallSize(new byte[3]) + 4 + large.length
                + ProtoHelper.calcMarshallSize(longs) + ProtoHelper.calcMarshallSize(strings) + ProtoHelper.calcMarshallSize(infos);
        ByteBuffer bb = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        ProtoHelper.marshall(bb, "héllo");
        ProtoHelper.marshall(bb, (String) null);
        ProtoHelper.marshall(bb, new byte[]{1, 2, 3});
        ProtoHelper.marshall32(bb, large);
        ProtoHelper.marshall(bb, longs, Long.class);
        ProtoHelper.marshall(bb, strings, String.class);
        ProtoHelper.marshall(bb, infos, IpInfo.class);
        assertEquals(size, bb.position());

        bb.flip();
        assertEquals("héllo", ProtoHelper.unMarshallShortString(bb));
        assertEquals("", ProtoHelper.unMarshallShortString(bb));
        assertArrayEquals(new byte[]{1, 2, 3}, ProtoHelper.unMarshallByteArray(bb));
        assertArrayEquals(large, ProtoHelper.unMarshall32ByteArray(bb));
        List<Long> longsBack = new ArrayList<>();
        ProtoHelper.unMarshall(bb, longsBack, Long.class);
        assertEquals(longs, longsBack);
        Map<String, String> stringsBack = new HashMap<>();
        ProtoHelper.unMarshall(bb, stringsBack, String.class, String.class);
        assertEquals(strings, stringsBack);
        Map<Integer, IpInfo> infosBack = new HashMap<>();
        ProtoHelper.unMarshall(bb, infosBack, Integer.class, IpInfo.class);
        assertEquals(infos.get(7).toString(), infosBack.get(7).toString());
        assertFalse(bb.hasRemaining());
    }

    private interface Read {
        void from(ByteBuffer bb) throws InvalidProtocolData;
    }

    private static void assertInvalid(Read read, int... bytes) {
        ByteBuffer bb = ByteBuffer.allocate(bytes.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int b : bytes) {
            bb.put((byte) b);
        }
        bb.flip();
        try {
            read.from(bb);
            fail("read " + Arrays.toString(bytes));
        } catch (InvalidProtocolData expected) {
        }
    }

    @Test
    public void shortOrGarbledInputIsInvalidProtocolData() {
        // a string whose length runs past the end
        assertInvalid(ProtoHelper::unMarshallShortString, 5, 0, 'a', 'b');
        // a list whose count promises more elements than follow
        assertInvalid(bb -> ProtoHelper.unMarshall(bb, new ArrayList<Integer>(), Integer.class), 2, 0, 0, 0, 1, 0, 0, 0);
        // a map cut inside a value
        assertInvalid(bb -> ProtoHelper.unMarshall(bb, new HashMap<Short, String>(), Short.class, String.class), 1, 0, 0, 0, 7, 0, 3, 0, 'a');
        // a negative 32-bit length
        assertInvalid(ProtoHelper::unMarshall32ByteArray, 0xff, 0xff, 0xff, 0xff);
        // an element cut inside its own fields
        assertInvalid(bb -> ProtoHelper.unMarshall(bb, new ArrayList<IpInfo>(), IpInfo.class), 1, 0, 0, 0, 1, 2, 3);
    }
}
