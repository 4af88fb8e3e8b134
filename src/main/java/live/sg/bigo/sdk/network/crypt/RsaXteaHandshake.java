/*
 * Runs the same RSA session-key handshake as the plain variant, but each message is sent as a
 * 4-byte one-off key in clear followed by the message encrypted with a CipherBuffer keyed by it.
 * getCryptKey builds that framing around the public-key request (uri 5636). readCryptKey strips
 * the framing from the reply, checks for uri 5892, and RSA-decrypts the carried bytes into the
 * session key that encrypt and decrypt use afterwards. readCryptKey depends on the rsaCipher set
 * by getCryptKey.
 */
package live.sg.bigo.sdk.network.crypt;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;

import live.sg.bigo.sdk.network.util.CipherBuffer;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.crypt.CryptCodec;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class RsaXteaHandshake implements CryptCodec {
    private CipherBuffer cipherBuffer;
    private ProtoRsaCipher rsaCipher;

    public RsaXteaHandshake() {
        AppMethodBeat.i(14905);
        this.cipherBuffer = new CipherBuffer();
        this.rsaCipher = null;
        AppMethodBeat.o(14905);
    }

    @Override
    public final int getVersion() {
        return 0;
    }

    @Override
    public final ByteBuffer getCryptKey() throws Exception {
        AppMethodBeat.i(14906);
        // Same 5-attempt retry as the plain handshake, where a null from getInstance keeps the
        // loop going.
        for (int i = 0; i < 5; i++) {
            try {
                this.rsaCipher = ProtoRsaCipher.getInstance();
            } catch (Exception e) {
                TraceLog.w("lorlator-net-tcp", "ProtoRSA.generate fail", e);
            }
            if (this.rsaCipher != null) {
                break;
            }
        }
        if (this.rsaCipher == null) {
            TraceLog.e("lorlator-net-tcp", "ProtoRSA.generate fail finally");
            Exception exception = new Exception("ProtoRSA.generate fail finally");
            AppMethodBeat.o(14906);
            throw exception;
        }
        byte[] exponent = this.rsaCipher.publicKey.getPublicExponent().toByteArray();
        byte[] modulus = this.rsaCipher.publicKey.getModulus().toByteArray();
        PairBytes pairBytes = new PairBytes(exponent, modulus);
        // Random 4-byte key, sent in clear ahead of the request it encrypts.
        byte[] headKey = new byte[4];
        new SecureRandom().nextBytes(headKey);
        // Clearing the high nibble and then setting bit 6 puts byte 3 in 64..79; for example 0xF3
        // becomes 0x03 and then 0x43.
        headKey[3] = (byte) (headKey[3] & 15);
        headKey[3] = (byte) (headKey[3] | 64);
        CipherBuffer headCipher = new CipherBuffer();
        headCipher.setKey(headKey);
        ByteBuffer request = sg.bigo.svcapi.proto.ProtoHelper.protoToByteBuffer(5636, pairBytes);
        // Sized as the request capacity plus the 4 clear key bytes, and little-endian to match the
        // protocol buffers.
        ByteBuffer packet = ByteBuffer.allocate(request.capacity() + 4);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        // The key bytes go first and unencrypted, so the receiver can rebuild headCipher.
        packet.put(headKey);
        packet.put(headCipher.encrypt(request));
        // Flipped so the caller reads from the key bytes up to the written length.
        packet.flip();
        AppMethodBeat.o(14906);
        return packet;
    }

    @Override
    public final int readCryptKey(ByteBuffer res) {
        int result = 1;
        AppMethodBeat.i(14907);
        // A reply of 4 bytes or less has no body after the key.
        if (res.limit() <= 4) {
            TraceLog.e("lorlator-net-tcp", "rc4key from server is not valid");
        } else {
            // Reads the leading key with relative gets while the body size comes from limit, so
            // res is expected to start at position 0.
            byte[] headKey = new byte[]{res.get(), res.get(), res.get(), res.get()};
            CipherBuffer headCipher = new CipherBuffer();
            headCipher.setKey(headKey);
            byte[] body = new byte[(res.limit() - 4)];
            res.get(body);
            ByteBuffer bodyBuffer = ByteBuffer.wrap(body);
            bodyBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // The body is decrypted in place before its header can be inspected.
            headCipher.decrypt(bodyBuffer);
            // Checks for uri 5892 and that the header length covers exactly the decrypted body.
            if (sg.bigo.svcapi.proto.ProtoHelper.peekUri(bodyBuffer) == 5892 && sg.bigo.svcapi.proto.ProtoHelper.peekLength(bodyBuffer) == bodyBuffer.limit()) {
                ByteArrayReader byteArrayReader = new ByteArrayReader();
                sg.bigo.svcapi.proto.ProtoHelper.skipHeader(bodyBuffer);
                try {
                    byteArrayReader.unmarshall(bodyBuffer);
                } catch (InvalidProtocolData e) {
                    TraceLog.w("lorlator-net-tcp", "unmarshal Encrypt exchange key res failed", e);
                    AppMethodBeat.o(14907);
                    return 1;
                }
                if (byteArrayReader.data.length > 0) {
                    byte[] sessionKey = this.rsaCipher.decrypt(byteArrayReader.data);
                    if (sessionKey == null) {
                        TraceLog.e("lorlator-net-tcp", "key from tcp server is not valid, rc4key == null");
                        result = 1;
                    } else {
                        // This becomes the session key for all later encrypt and decrypt calls on
                        // this codec.
                        this.cipherBuffer.setKey(sessionKey);
                        result = 0;
                    }
                } else {
                    TraceLog.e("lorlator-net-tcp", "key from tcp server is not valid, key.length <= 0");
                    result = 1;
                }
            } else {
                TraceLog.e("lorlator-net-tcp", "key from tcp media server is not valid, uri=" + sg.bigo.svcapi.proto.ProtoHelper.peekUri(res) + ", peekLen=" + sg.bigo.svcapi.proto.ProtoHelper.peekLength(res));
                result = 1;
            }
        }
        AppMethodBeat.o(14907);
        return result;
    }

    @Override
    public final ByteBuffer encrypt(ByteBuffer res) {
        AppMethodBeat.i(14908);
        ByteBuffer encrypted = this.cipherBuffer.encrypt(res);
        AppMethodBeat.o(14908);
        return encrypted;
    }

    @Override
    public final ByteBuffer decrypt(ByteBuffer res) {
        AppMethodBeat.i(14909);
        this.cipherBuffer.decrypt(res);
        AppMethodBeat.o(14909);
        return res;
    }
}
