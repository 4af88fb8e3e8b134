package sg.bigo.cupid.featurelikeelite.filetransfer;

/**
 * The module's handle on the file-transfer SDK (sg.bigo.sdk.filetransfer); the statistics record
 * which version of it moved the video.
 */
public final class FileTransferController {
    /** The version of the file-transfer SDK's protocol that this module speaks. */
    public static final int VERSION_CODE = 1;
    private static final FileTransferController INSTANCE = new FileTransferController();

    private FileTransferController() {
    }

    public static FileTransferController getInstance() {
        return INSTANCE;
    }

    public int getVersionCode() {
        return VERSION_CODE;
    }
}
