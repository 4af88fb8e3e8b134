/*
 * Receives state codes and typed text messages for a transfer task.
 */
package sg.bigo.sdk.filetransfer;

public interface TransferTaskCallback {
    void onTaskState(int code);

    void onTaskMessage(String type, String message);
}
