package sg.bigo.cupid.featurelikeelite.filetransfer;

/**
 * Declares no members. It serves only as the outer name of FileTransferUtil$1.
 */
public final class FileTransferUtil {
}
