/*
 * Callbacks for per-sequence send acknowledgements and chunk results; one variant also carries a
 * uri.
 */
package sg.bigo.sdk.filetransfer;

public interface TransferAckListener {
    void onSendAck(long seq, int ready);

    void onChunkResult(long seq, int direction, int subCode, int numProgress);

    void onChunkResultMessage(long seq, int direction, int subCode, int numProgress, String uri);
}
