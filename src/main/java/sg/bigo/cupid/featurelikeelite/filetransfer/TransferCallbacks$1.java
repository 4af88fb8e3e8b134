package sg.bigo.cupid.featurelikeelite.filetransfer;

import sg.bigo.cupid.featurelikeelite.pref.VLogPref;
import sg.bigo.sdk.filetransfer.FileTransfer;

final class TransferCallbacks$1 implements Runnable {
    final TransferCallbacks callbacks;

    TransferCallbacks$1(TransferCallbacks transferCallbacks) {
        this.callbacks = transferCallbacks;
    }

    public void run() {
        Object obj = VLogPref.INSTANCE.getValue("key_video_token", null, 6);
        // A stored value of any type other than byte[] is treated as absent.
        if (!(obj instanceof byte[])) {
            obj = null;
        }
        byte[] bArr = (byte[]) obj;
        // A missing or empty token leaves the current tokens untouched. Otherwise the same token
        // is set for both download kinds, and any failure is ignored.
        if (bArr != null && bArr.length > 0) {
            try {
                FileTransfer.setToken(bArr, FileTransferController.TOKEN_DOWNLOAD_VIDEO);
                FileTransfer.setToken(bArr, FileTransferController.TOKE_DOWNLOAD_NORMAL_FILE);
            } catch (Throwable e) {
            }
        }
    }
}
