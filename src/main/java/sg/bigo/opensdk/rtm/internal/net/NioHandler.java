/*
 * Callbacks that the NioRunner selector thread invokes when a registered channel is ready to
 * connect, read or write.
 */
package sg.bigo.opensdk.rtm.internal.net;

import java.nio.channels.SelectableChannel;

interface NioHandler {

    boolean onConnect();

    void onRead();

    void onWrite();

    SelectableChannel getChannel();
}
