/*
 * Callback interface for a file transfer's progress, errors, pause, completion, resume offset,
 * throughput detail, state changes and info messages, on top of the ack callbacks it inherits.
 */
package sg.bigo.sdk.filetransfer;

public interface FileTransferListener extends TransferAckListener {
    void onProgress(int totalup, int ackup);

    void onError(int errCode);

    void onPause();

    void onComplete();

    void onResumeFrom(long offset);

    void onTransferDetail(int totaltransferbytes, int bwout, int bwin, int winlevel1, int winlevel2,
        int winlevel3, int others, long winfactor);

    void onStateChange(int transferState, int total, int left);

    void onFileInfo(int type, String message);
}
