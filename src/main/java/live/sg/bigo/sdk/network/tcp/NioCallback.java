/*
 * Events a channel owner receives from the selector loop, plus the channel it registers.
 */
package live.sg.bigo.sdk.network.tcp;

import java.nio.channels.SelectableChannel;

/**
 * event for non-blocking I/O
 */
interface NioCallback {
    boolean finishConnect();

    void onReadable();

    void onWritable();

    SelectableChannel getChannel();
}
