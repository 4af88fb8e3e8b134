/*
 * Obtains a session key by RSA for a codec. getCryptKey publishes the process-wide RSA public key
 * in a request, readCryptKey unwraps the server's reply with the matching private key, and the
 * recovered bytes key a CipherBuffer that encrypt and decrypt then use for traffic. getCryptKey
 * must run before readCryptKey because it is what sets rsaCipher. encrypt and decrypt only carry
 * the session key after readCryptKey has returned 0.
 */
package live.sg.bigo.sdk.network.crypt;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import live.sg.bigo.sdk.network.util.CipherBuffer;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.crypt.CryptCodec;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class RsaKeyHandshake implements CryptCodec {
    private CipherBuffer cipherBuffer;
    private ProtoRsaCipher rsaCipher;

    public RsaKeyHandshake() {
        AppMethodBeat.i(14910);
        this.cipherBuffer = new CipherBuffer();
        this.rsaCipher = null;
        AppMethodBeat.o(14910);
    }

    @Override
    public final int getVersion() {
        return 0;
    }

    @Override
    public final ByteBuffer getCryptKey() throws Exception {
        AppMethodBeat.i(14911);
        // Up to 5 attempts. getInstance returns null rather than throwing when key generation
        // fails, so it is the null check after each try that ends the loop.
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
            AppMethodBeat.o(14911);
            throw exception;
        }
        // BigInteger.toByteArray is big-endian two's complement, so 65537 gives 3 bytes and a
        // 2048-bit modulus gives 257 bytes with a leading zero.
        byte[] exponent = this.rsaCipher.publicKey.getPublicExponent().toByteArray();
        byte[] modulus = this.rsaCipher.publicKey.getModulus().toByteArray();
        // The exponent and modulus are framed as uri 4356 by the shared proto helper.
        ByteBuffer request = sg.bigo.svcapi.proto.ProtoHelper.protoToByteBuffer(4356, new ExchangeKeyRequest(exponent, modulus));
        AppMethodBeat.o(14911);
        return request;
    }

    @Override
    public final int readCryptKey(ByteBuffer res) {
        // 0 means the session key is installed, and 1 means any failure.
        int result = 1;
        AppMethodBeat.i(14912);
        // Accepts only uri 5380 whose header length equals the whole buffer, which rejects
        // truncated or concatenated replies.
        if (sg.bigo.svcapi.proto.ProtoHelper.peekUri(res) == 5380 && sg.bigo.svcapi.proto.ProtoHelper.peekLength(res) == res.limit()) {
            ByteArrayUnmarshaller byteArrayUnmarshaller = new ByteArrayUnmarshaller();
            sg.bigo.svcapi.proto.ProtoHelper.skipHeader(res);
            try {
                byteArrayUnmarshaller.unmarshall(res);
            } catch (InvalidProtocolData e) {
                TraceLog.w("lorlator-net-tcp", "unmarshal exchange key res failed", e);
                AppMethodBeat.o(14912);
                return 1;
            }
            if (byteArrayUnmarshaller.data.length > 0) {
                // Relies on getCryptKey having set rsaCipher, and a null result from the shared
                // cipher is handled below.
                byte[] sessionKey = this.rsaCipher.decrypt(byteArrayUnmarshaller.data);
                if (sessionKey == null) {
                    TraceLog.e("lorlator-net-tcp", "key from tcp server is not valid, rc4key == null");
                    result = 1;
                } else {
                    // From here on, encrypt and decrypt use the decrypted key.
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
        AppMethodBeat.o(14912);
        return result;
    }

    @Override
    public final ByteBuffer encrypt(ByteBuffer res) {
        AppMethodBeat.i(14913);
        ByteBuffer encrypted = this.cipherBuffer.encrypt(res);
        AppMethodBeat.o(14913);
        return encrypted;
    }

    @Override
    public final ByteBuffer decrypt(ByteBuffer res) {
        AppMethodBeat.i(14914);
        // Decrypts in place and hands back the same buffer object.
        this.cipherBuffer.decrypt(res);
        AppMethodBeat.o(14914);
        return res;
    }
}
