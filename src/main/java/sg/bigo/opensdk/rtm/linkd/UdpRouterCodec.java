/*
 * Wraps outgoing protocol packets for UDP routing and unwraps incoming ones. serialize moves a
 * framed packet's uri and body into a UdpRouterPacket tagged with routerId, TEA-encrypts it with
 * key, and frames the ciphertext with uid as a new message. parse reverses this with decryptKey
 * and rebuilds a frame with a 10-byte header. Both keys are public fields checked for null on each
 * call, so nothing is encrypted or decrypted until they are assigned.
 */
package sg.bigo.opensdk.rtm.linkd;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.rtm.linkd.proto.EncryptUdpRouter;
import sg.bigo.opensdk.rtm.linkd.proto.UdpRouterPacket;
import sg.bigo.opensdk.rtm.channel.Channel2;
import sg.bigo.opensdk.util.Logger;

/**
 * UDP routing message codec
 */
public final class UdpRouterCodec implements Channel2 {
    /**
     * Four-int TEA key for parse; while null, parse drops each packet by returning null.
     */
    public int[] decryptKey; // key for decrypting received UDP data
    public int routerId;
    /**
     * Four-int TEA key for serialize; while null, serialize returns its input unchanged.
     */
    public int[] key;
    private long uid;

    public UdpRouterCodec(long uid) {
        // Sent in clear beside the ciphertext in each EncryptUdpRouter.
        this.uid = uid;
    }

    @Override
    public ByteBuffer allocate() throws Exception {
        return null;
    }

    @Override
    public ByteBuffer serialize(ByteBuffer data) {
        // Each return path calls AppMethodBeat.o with the same id as this entry call, keeping
        // trace pairs balanced.
        AppMethodBeat.i(28951);
        if (key == null) {
            AppMethodBeat.o(28951);
            return data;
        }

        int pincode = ProtoCodec.peekUri(data);
        // Bytes from offset 10 are the body after the 10-byte header (length, uri, short); a
        // 30-byte packet gives 20 bytes here.
        byte[] bs = Arrays.copyOfRange(data.array(), 10, data.limit());

        UdpRouterPacket router = new UdpRouterPacket();
        router.routerId = routerId;
        router.uri = pincode;
        router.payload = bs;
        ByteBuffer tmp = ByteBuffer.allocate(router.size());
        tmp.order(ByteOrder.LITTLE_ENDIAN);
        router.marshall(tmp);
        byte[] routerData = tmp.array();

        // A key without exactly four ints yields an empty ciphertext rather than an exception.
        byte[] encryptedUdpData = encrypt(routerData, key);
        EncryptUdpRouter encryptUdpRouter = new EncryptUdpRouter();
        encryptUdpRouter.uid = uid;
        encryptUdpRouter.encryptedData = encryptedUdpData;
        ByteBuffer buf = ProtoCodec.protoToByteBuffer(0xD99, encryptUdpRouter);
        AppMethodBeat.o(28951);
        return buf;
    }

    @Override
    public ByteBuffer parse(ByteBuffer data) {
        AppMethodBeat.i(28952);
        if (decryptKey == null) {
            AppMethodBeat.o(28952);
            return null;
        }

        EncryptUdpRouter encryptUdpRouter = new EncryptUdpRouter();
        // Copying into a separate buffer leaves the caller's data rewound to position 0
        // afterwards; rewinding first makes the copy start at byte 0.
        ByteBuffer clonedData = ByteBuffer.allocate(data.limit());
        clonedData.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) data).rewind();
        clonedData.put(data);
        ((Buffer) data).rewind(); // const data
        ((Buffer) clonedData).flip();
        ((Buffer) clonedData).position(ProtoCodec.HEADER_SIZE);
        try {
            encryptUdpRouter.unmarshall(clonedData);
        } catch (InvalidProtocolData invalidProtocolData) {
            Logger.warn("tobsdk-net-udp", "unmarshal BCS_EncryptUdpRouter failed", invalidProtocolData);
            AppMethodBeat.o(28952);
            return null;
        }

        byte[] data2 = decrypt(encryptUdpRouter.encryptedData, decryptKey);

        // Decrypted output is a multiple of 8 bytes, so zero padding added by encrypt remains
        // behind the marshalled packet.
        ByteBuffer unpackData = ByteBuffer.allocate(data2.length);
        unpackData.order(ByteOrder.LITTLE_ENDIAN);
        unpackData.put(data2);
        ((Buffer) unpackData).flip();

        UdpRouterPacket udpPacket = new UdpRouterPacket();

        try {
            udpPacket.unmarshall(unpackData);
        } catch (InvalidProtocolData invalidProtocolData) {
            Logger.warn("tobsdk-net-udp", "unmarshal BCS_UdpRouter failed", invalidProtocolData);
            AppMethodBeat.o(28952);
            return null;
        }

        int len = udpPacket.payload != null ? udpPacket.payload.length : 0;
        // Rebuilds the header as total length, uri, then a short 1; a 20-byte payload gives pakLen
        // 30, and a null payload gives a 10-byte header-only packet.
        int pakLen = 10 + len;
        ByteBuffer buffer = ByteBuffer.allocate(pakLen);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(pakLen);
        buffer.putInt(udpPacket.uri);
        buffer.putShort((short) 1);
        if (udpPacket.payload != null)
            buffer.put(udpPacket.payload);
        ((Buffer) buffer).flip();
        AppMethodBeat.o(28952);
        return buffer;
    }

    @Override
    public int handle(ByteBuffer data) {
        return 0;
    }

    // TEA encryption
    private byte[] encrypt(byte[] data, int[] token) {
        if (data == null || token == null || token.length != 4) {
            return new byte[0];
        }

        // TEA works on 8-byte blocks, so the length is rounded up; 13 bytes become 16, the extra
        // bytes left zero by allocate.
        int len = data.length;
        if (len % 8 != 0) {
            len += 8 - data.length % 8;
        }

        ByteBuffer in = ByteBuffer.allocate(len);
        in.order(ByteOrder.LITTLE_ENDIAN);
        in.put(data);
        ((Buffer) in).rewind();

        ByteBuffer out = ByteBuffer.allocate(len);
        out.order(ByteOrder.LITTLE_ENDIAN);

        final int delta = 0x9e3779b9;
        final int k0 = token[0];
        final int k1 = token[1];
        final int k2 = token[2];
        final int k3 = token[3];

        // Each 8-byte block is read as two little-endian ints and put through 32 rounds, sum
        // growing by delta each round.
        for (int pk = 0; pk < len; pk += 8) {
            int n = 32; // 32 rounds of TEA
            int v0 = in.getInt();
            int v1 = in.getInt();
            int sum = 0;
            while (n-- > 0) {
                sum += delta;
                v0 += (((v1 << 4) + k0) ^ (v1 + sum) ^ ((v1 >>> 5) + k1));
                v1 += (((v0 << 4) + k2) ^ (v0 + sum) ^ ((v0 >>> 5) + k3));
            }

            out.putInt(v0);
            out.putInt(v1);
        }
        return out.array();
    }

    // TEA decryption
    private byte[] decrypt(byte[] data, int[] token) {
        if (data == null || token == null || token.length != 4) {
            return new byte[0];
        }

        int len = data.length;
        if (len % 8 != 0) {
            len += 8 - data.length % 8;
        }

        ByteBuffer in = ByteBuffer.allocate(len);
        in.order(ByteOrder.LITTLE_ENDIAN);
        in.put(data);
        ((Buffer) in).rewind();

        ByteBuffer out = ByteBuffer.allocate(len);
        out.order(ByteOrder.LITTLE_ENDIAN);

        final int delta = 0x9e3779b9;
        final int k0 = token[0];
        final int k1 = token[1];
        final int k2 = token[2];
        final int k3 = token[3];

        for (int pk = 0; pk < data.length; pk += 8) {
            int n = 32; // 32 rounds of TEA
            int v0 = in.getInt();
            int v1 = in.getInt();
            // delta << 5 equals 32 times delta modulo 2^32, the sum reached after 32 encryption
            // rounds, so the rounds are undone in reverse.
            int sum = delta << 5;
            while (n-- > 0) {
                v1 -= (((v0 << 4) + k2) ^ (v0 + sum) ^ ((v0 >>> 5) + k3));
                v0 -= (((v1 << 4) + k0) ^ (v1 + sum) ^ ((v1 >>> 5) + k1));
                sum -= delta;
            }

            out.putInt(v0);
            out.putInt(v1);
        }
        return out.array();
    }
}
