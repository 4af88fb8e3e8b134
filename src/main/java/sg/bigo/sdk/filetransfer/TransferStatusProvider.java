/*
 * Exposes one integer status code for a transfer.
 */
package sg.bigo.sdk.filetransfer;

public interface TransferStatusProvider {

    int getStatusCode();
}
