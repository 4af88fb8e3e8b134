/*
 * Callback receiving a packet as an int type, a ByteBuffer and an extra int.
 */
package sg.bigo.opensdk.rtm.internal;

import java.nio.ByteBuffer;

public interface PacketListener {
    void onPacket(int type, ByteBuffer buffer, int extra);
}
