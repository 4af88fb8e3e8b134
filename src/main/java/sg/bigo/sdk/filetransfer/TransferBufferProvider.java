/*
 * Single-method source of the ByteBuffer used for a transfer.
 */
package sg.bigo.sdk.filetransfer;

import java.nio.ByteBuffer;

public interface TransferBufferProvider {
    ByteBuffer getBuffer();
}
