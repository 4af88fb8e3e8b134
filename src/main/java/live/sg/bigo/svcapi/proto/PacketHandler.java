/*
 * Callback handed each incoming packet body together with its uri and an int code.
 */
package live.sg.bigo.svcapi.proto;

import java.nio.ByteBuffer;

public interface PacketHandler {
    void handle(int uri, ByteBuffer packet, int code);
}
