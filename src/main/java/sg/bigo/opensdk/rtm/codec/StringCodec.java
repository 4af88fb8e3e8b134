/*
 * Decodes a byte array as a SessionInfo message and yields its nickname field.
 */
package sg.bigo.opensdk.rtm.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.rtm.client.proto.SessionInfo;

/**
 * Unpacks a little-endian encoded message and returns its string field.
 */
public final class StringCodec {

    public static String decode(byte[] input) {
        SessionInfo sessionInfo = new SessionInfo();
        ByteBuffer wrap = ByteBuffer.wrap(input);
        // ByteBuffer defaults to big-endian, so the order is set before unmarshall reads any
        // field.
        wrap.order(ByteOrder.LITTLE_ENDIAN);
        try {
            sessionInfo.unmarshall(wrap);
        } catch (InvalidProtocolData invalidProtocolData) {
            // InvalidProtocolData becomes a null result rather than an exception, so callers must
            // check for null.
            return null;
        }
        return sessionInfo.nickname;
    }

}
