/*
 * Stand-in for the app's servers (stubs/): one client connected to the loopback server, as the
 * request handlers below see it. The loopback server that the tests and the start run plugs its
 * connections in through this interface.
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;

public interface ServerSession {
    /** The uid the client logged in with. */
    long uid();

    /** Sends one packet (header included, as ProtoHelper.protoToByteBuffer builds it) to the client. */
    void send(ByteBuffer packet);

    /** Finds the session of another logged-in uid, or null when that uid is offline. */
    interface Directory {
        ServerSession find(long uid);
    }

    /** Answers the requests of one service; false when the packet's uri is not one of its own. */
    interface RequestHandler {
        boolean handle(ServerSession from, ByteBuffer packet);
    }
}
