/*
 * Wraps outgoing protocol packets in a TEA-encrypted envelope for UDP and unwraps incoming ones.
 * Keys, appId and uid are supplied from outside rather than by a handshake, and getCryptKey and
 * readCryptKey do nothing. encrypt takes the uri and body of a plain packet, marshals them with
 * appId into a UdpRouterPacket, encrypts that in 8-byte blocks with encryptKey, and sends it as an
 * EncryptedUdpRouter (uri 3481) tagged with uid. decrypt reverses this with decryptKey and
 * rebuilds a plain packet with a 10-byte header.
 */
package live.sg.bigo.sdk.network.crypt;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import live.sg.bigo.sdk.network.crypt.packet.EncryptedUdpRouter;
import live.sg.bigo.sdk.network.crypt.packet.UdpRouterPacket;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.crypt.CryptCodec;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class XteaUdpCrypt implements CryptCodec {
    /**
     * Callers set appId and the two 4-int keys directly before use, and a null key disables the
     * matching direction.
     */
    public int appId;
    public int[] decryptKey;
    public int[] encryptKey;
    private long uid;

    public XteaUdpCrypt(long uid) {
        this.uid = uid;
    }

    @Override
    public final int getVersion() {
        return 0;
    }

    @Override
    public final ByteBuffer getCryptKey() throws Exception {
        return null;
    }

    @Override
    public final int readCryptKey(ByteBuffer res) {
        return 0;
    }

    @Override
    public final ByteBuffer encrypt(ByteBuffer udpRouter) {
        AppMethodBeat.i(14915);
        if (this.encryptKey == null) {
            AppMethodBeat.o(14915);
            // Without a key the packet passes through unencrypted.
            return udpRouter;
        }
        int peekUri = sg.bigo.svcapi.proto.ProtoHelper.peekUri(udpRouter);
        // Body after the 10-byte protocol header.
        byte[] payload = Arrays.copyOfRange(udpRouter.array(), 10, udpRouter.limit());
        UdpRouterPacket udpRouterPacket = new UdpRouterPacket();
        udpRouterPacket.appId = this.appId;
        udpRouterPacket.uri = peekUri;
        udpRouterPacket.payload = payload;
        ByteBuffer plainBuffer = ByteBuffer.allocate(udpRouterPacket.size());
        plainBuffer.order(ByteOrder.LITTLE_ENDIAN);
        udpRouterPacket.marshall(plainBuffer);
        byte[] data = plainBuffer.array();
        int[] key = this.encryptKey;
        // Any key that is not 4 ints yields an empty ciphertext instead of an encrypted one.
        if (data == null || key == null || key.length != 4) {
            data = new byte[0];
        } else {
            int length = data.length;
            if (data.length % 8 != 0) {
                // Rounds up to whole 8-byte blocks; 13 bytes becomes 16, and the 3 extra bytes are
                // zero from allocate.
                length += 8 - (data.length % 8);
            }
            ByteBuffer input = ByteBuffer.allocate(length);
            input.order(ByteOrder.LITTLE_ENDIAN);
            input.put(data);
            input.rewind();
            ByteBuffer output = ByteBuffer.allocate(length);
            output.order(ByteOrder.LITTLE_ENDIAN);
            // TEA encryption, 32 rounds per 8-byte block.
            for (int i = 0; i < length; i += 8) {
                int k0 = key[0];
                int k1 = key[1];
                int k2 = key[2];
                int k3 = key[3];
                int v0 = input.getInt();
                int v1 = input.getInt();
                int sum = 0;
                for (int round = 0; round < 32; round++) {
                    // Subtracting 1640531527 equals adding the TEA delta 0x9E3779B9 modulo 2^32.
                    sum -= 1640531527;
                    v0 += (((v1 << 4) + k0) ^ (v1 + sum)) ^ ((v1 >>> 5) + k1);
                    v1 += (((v0 << 4) + k2) ^ (v0 + sum)) ^ ((v0 >>> 5) + k3);
                }
                output.putInt(v0);
                output.putInt(v1);
            }
            data = output.array();
        }
        EncryptedUdpRouter encryptedUdpRouter = new EncryptedUdpRouter();
        encryptedUdpRouter.uid = this.uid;
        encryptedUdpRouter.data = data;
        // The envelope carries uid and the ciphertext under uri 3481.
        ByteBuffer packet = sg.bigo.svcapi.proto.ProtoHelper.protoToByteBuffer(3481, encryptedUdpRouter);
        AppMethodBeat.o(14915);
        return packet;
    }

    @Override
    public final ByteBuffer decrypt(ByteBuffer tcpEnrypted) {
        byte[] data;
        AppMethodBeat.i(14916);
        if (this.decryptKey == null) {
            AppMethodBeat.o(14916);
            // Unlike encrypt, a missing key yields null rather than the input.
            return null;
        }
        ByteBuffer copy = ByteBuffer.allocate(tcpEnrypted.limit());
        copy.order(ByteOrder.LITTLE_ENDIAN);
        // Rewinds before and after copying, so the caller's buffer is read from the start and left
        // at position 0.
        tcpEnrypted.rewind();
        copy.put(tcpEnrypted);
        tcpEnrypted.rewind();
        copy.flip();
        sg.bigo.svcapi.proto.ProtoHelper.skipHeader(copy);
        EncryptedUdpRouter encryptedUdpRouter = new EncryptedUdpRouter();
        try {
            encryptedUdpRouter.unmarshall(copy);
            byte[] encrypted = encryptedUdpRouter.data;
            int[] key = this.decryptKey;
            if (encrypted == null || key == null || key.length != 4) {
                data = new byte[0];
            } else {
                data = encrypted;
            }
            int length = data.length;
            if (data.length % 8 != 0) {
                length += 8 - (data.length % 8);
            }
            ByteBuffer input = ByteBuffer.allocate(length);
            input.order(ByteOrder.LITTLE_ENDIAN);
            input.put(data);
            input.rewind();
            ByteBuffer output = ByteBuffer.allocate(length);
            output.order(ByteOrder.LITTLE_ENDIAN);
            // TEA decryption, 32 rounds per 8-byte block.
            for (int i = 0; i < data.length; i += 8) {
                int k0 = key[0];
                int k1 = key[1];
                int k2 = key[2];
                int k3 = key[3];
                int v0 = input.getInt();
                int v1 = input.getInt();
                // Starts at 32 deltas modulo 2^32 (0xC6EF3720, which is -957401312) and removes
                // one delta each round, replaying the encrypt sums in reverse. Because the delta
                // is odd, sum first reaches 0 after exactly 32 rounds.
                for (int sum = -957401312; sum != 0; sum += 1640531527) {
                    v1 -= (((v0 << 4) + k2) ^ (v0 + sum)) ^ ((v0 >>> 5) + k3);
                    v0 -= (((v1 << 4) + k0) ^ (v1 + sum)) ^ ((v1 >>> 5) + k1);
                }
                output.putInt(v0);
                output.putInt(v1);
            }
            // Copies the decrypted blocks, padding included, into a fresh buffer for
            // unmarshalling.
            ByteBuffer plainBuffer = ByteBuffer.allocate(output.array().length);
            plainBuffer.order(ByteOrder.LITTLE_ENDIAN);
            plainBuffer.put(output.array());
            plainBuffer.flip();
            UdpRouterPacket udpRouterPacket = new UdpRouterPacket();
            try {
                udpRouterPacket.unmarshall(plainBuffer);
                // 10 header bytes (length int, uri int, one short) plus the payload, so a 6-byte
                // payload gives 16.
                int packetLength = 10 + (udpRouterPacket.payload == null ? 0 : udpRouterPacket.payload.length);
                ByteBuffer packet = ByteBuffer.allocate(packetLength);
                packet.order(ByteOrder.LITTLE_ENDIAN);
                packet.putInt(packetLength);
                packet.putInt(udpRouterPacket.uri);
                // The header's short field is written as the fixed value 1.
                packet.putShort((short) 1);
                if (udpRouterPacket.payload != null) {
                    packet.put(udpRouterPacket.payload);
                }
                packet.flip();
                AppMethodBeat.o(14916);
                return packet;
            } catch (InvalidProtocolData e) {
                TraceLog.w("lorlator-net-udp", "unmarshal BCS_UdpRouter failed", e);
                AppMethodBeat.o(14916);
                return null;
            }
        } catch (InvalidProtocolData e) {
            TraceLog.w("lorlator-net-udp", "unmarshal BCS_EncryptUdpRouter failed", e);
            AppMethodBeat.o(14916);
            return null;
        }
    }
}
