/*
 * Holds two helpers for file transfer tokens. BackgroundCallback forwards a token result to a
 * delegate on FileTransferController's background runner, and on success can also store the token.
 * TokenRestorer reads that stored token back and passes it to the SDK.
 */
package sg.bigo.cupid.featurelikeelite.filetransfer;

import sg.bigo.cupid.featurelikeelite.filetransfer.listener.FileTransferRequestListener;
import sg.bigo.cupid.featurelikeelite.pref.VLogPref;
import sg.bigo.sdk.filetransfer.FileTransfer;

public final class TransferCallbacks {
    final class BackgroundCallback implements FileTransferRequestListener {
        FileTransferRequestListener delegate;
        private boolean saveToken;

        /**
         * With saveToken false, a success result is only forwarded and nothing is stored.
         */
        public BackgroundCallback(FileTransferRequestListener delegate, boolean saveToken) {
            this.delegate = delegate;
            this.saveToken = saveToken;
        }

        @Override
        public void onSuccess(byte[] token) {
            if (saveToken) {
                // Storing and forwarding are posted as two separate tasks, so any ordering between
                // them comes from runOnBackGround.
                FileTransferController.getInstance().runOnBackGround(new Runnable() {
                    @Override
                    public void run() {
                        // Stored with mode 6 under the key that TokenRestorer reads back
                        // with the same mode.
                        VLogPref.INSTANCE.putValueWithMode("key_video_token", token, 6, 0, 1);
                    }
                });
            }

            FileTransferController.getInstance().runOnBackGround(new Runnable() {
                @Override
                public void run() {
                    // A null delegate is allowed; the result is then dropped.
                    if (delegate != null) {
                        delegate.onSuccess(token);
                    }
                }
            });
        }

        @Override
        public void onFailed(final int code) {
            FileTransferController.getInstance().runOnBackGround(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.onFailed(code);
                    }
                }
            });
        }
    }

    /** Hands the saved video token to the file-transfer SDK. */
    final class TokenRestorer implements Runnable {
        @Override
        public void run() {
            // Anything stored under the key that is not a byte array is treated as no token.
            Object stored = VLogPref.INSTANCE.getValue("key_video_token", null, 6);
            if (!(stored instanceof byte[])) {
                stored = null;
            }
            byte[] token = (byte[]) stored;
            // An empty array is skipped, as is a missing one.
            if (token != null && token.length > 0) {
                try {
                    // The same token is set for both download kinds, and any error from the SDK is
                    // ignored.
                    FileTransfer.setToken(token, FileTransferController.TOKEN_DOWNLOAD_VIDEO);
                    FileTransfer.setToken(token, FileTransferController.TOKE_DOWNLOAD_NORMAL_FILE);
                } catch (Throwable e) {
                }
            }
        }
    }
}
