/*
 * Declares a channel contract over ByteBuffers: handling raw input, allocating a buffer, and
 * serializing and parsing packets.
 */
package sg.bigo.opensdk.rtm.channel;

import java.nio.ByteBuffer;

public interface Channel2 {

    int handle(ByteBuffer input);

    ByteBuffer allocate() throws Exception;
    ByteBuffer serialize(ByteBuffer packet);
    ByteBuffer parse(ByteBuffer pack);
}
