/*
 * Holds a transfer's pending items, chunk size read from ProtoConfig when created, and a last
 * request id that starts at -1.
 */
package sg.bigo.cupid.featurelikeelite.filetransfer;

import java.util.List;

import sg.bigo.cupid.proto.config.ProtoConfig;

public final class TransferState {
    List<Object> pendingItems;
    private int chunkSize = ProtoConfig.getChunkSize();
    private long lastRequestId = -1;

    public TransferState() {
    }
}
