package sg.bigo.cupid.featurelikeelite.filetransfer;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sg.bigo.cupid.featurelikeelite.filetransfer.listener.FileTransferRequestListener;
import sg.bigo.cupid.featurelikeelite.filetransfer.protocol.TokenRequest;
import sg.bigo.log.Log;
import sg.bigo.sdk.filetransfer.FileTransfer;

/**
 * The module's handle on the file-transfer SDK (sg.bigo.sdk.filetransfer); the statistics record
 * which version of it moved the video. Its work (the token's saving and handing on) runs in order
 * on one background thread.
 */
public final class FileTransferController {
    /** The version of the file-transfer SDK's protocol that this module speaks. */
    public static final int VERSION_CODE = 1;
    /** The SDK's token kinds that the video token is set for. */
    public static final int TOKEN_DOWNLOAD_VIDEO = FileTransfer.TOKEN_TYPE_DOWNLOAD;
    public static final int TOKE_DOWNLOAD_NORMAL_FILE = FileTransfer.TOKEN_TYPE_DOWNLOAD_NORMAL_FILE;
    private static final FileTransferController INSTANCE = new FileTransferController();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new NamedThreadFactory());
    private final TransferCallbacks callbacks = new TransferCallbacks();
    private boolean inited;

    private FileTransferController() {
    }

    public static FileTransferController getInstance() {
        return INSTANCE;
    }

    public int getVersionCode() {
        return VERSION_CODE;
    }

    public void runOnBackGround(Runnable task) {
        worker.execute(task);
    }

    /**
     * Sets the SDK up once, with its folders under the app's cache, hands it the saved video token
     * and asks the server for a fresh one.
     */
    public synchronized void init(Context context) {
        if (inited) {
            return;
        }
        inited = true;
        File root = new File(context.getCacheDir(), "ft_cache");
        File upload = new File(root, "inter_tmp");
        upload.mkdirs();
        int code = FileTransfer.init(new File(root, "file"), upload,
                context.getPackageName(), null, FileTransfer.POLICY_AUTO, 0);
        Log.i("FileTransferLet", "init FileTransfer: " + code);
        runOnBackGround(callbacks.new TokenRestorer());
        requestVideoToken(null);
    }

    /**
     * Asks the server for the video token; once it comes it is saved and handed to the SDK, then
     * listener (may be null) hears the result, on the background thread.
     */
    public void requestVideoToken(FileTransferRequestListener listener) {
        FileTransferUtil.requestToken(TokenRequest.KIND_FIRST,
                callbacks.new BackgroundCallback(new FileTransferRequestListener() {
                    @Override
                    public void onSuccess(byte[] cookie) {
                        callbacks.new TokenRestorer().run();
                        if (listener != null) {
                            listener.onSuccess(cookie);
                        }
                    }

                    @Override
                    public void onFailed(int resCode) {
                        Log.w("FileTransferLet", "video token failed: " + resCode);
                        if (listener != null) {
                            listener.onFailed(resCode);
                        }
                    }
                }, true));
    }
}
