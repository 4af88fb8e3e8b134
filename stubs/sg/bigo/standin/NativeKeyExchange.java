/*
 * The server's half of the key exchange of the native key exchangers' stand-ins (stubs/native/keyexchange.h), for
 * LinkdServer and RtmServer, which can't be had (stubs/): it answers the client's request (uri 6660: proto version,
 * client version, the client's Diffie-Hellman value 37^x mod p, p = 2^61 - 1) with the version and its own value
 * 37^y (uri 6916), and gives the session key, 37^xy mod p's 8 bytes (little-endian), which keys RC4 both ways.
 */
package sg.bigo.standin;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;

final class NativeKeyExchange {
    static final int URI_REQUEST = 6660;
    static final int URI_ANSWER = 6916;
    private static final BigInteger P = BigInteger.ONE.shiftLeft(61).subtract(BigInteger.ONE);
    private static final BigInteger BASE = BigInteger.valueOf(37);
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The answer to a request whose body (after the header) is given: the whole packet. */
    final ByteBuffer answer;
    /** The session key both sides now hold. */
    final byte[] key = new byte[8];

    NativeKeyExchange(ByteBuffer body) {
        body.order(ByteOrder.LITTLE_ENDIAN);
        int version = body.getInt();
        body.getInt();
        BigInteger clientValue = new BigInteger(Long.toUnsignedString(body.getLong()));
        BigInteger secret = new BigInteger(60, RANDOM).add(BigInteger.TWO);
        ByteBuffer.wrap(key).order(ByteOrder.LITTLE_ENDIAN).putLong(clientValue.modPow(secret, P).longValue());
        answer = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN);
        answer.putInt(22).putInt(URI_ANSWER).putShort((short) 200).putInt(version).putLong(BASE.modPow(secret, P).longValue());
        answer.flip();
    }
}
