/*
 * Declares no methods, so it serves only as a type to implement.
 */
package sg.bigo.sdk.filetransfer;

public interface FileTransferTag {
}
