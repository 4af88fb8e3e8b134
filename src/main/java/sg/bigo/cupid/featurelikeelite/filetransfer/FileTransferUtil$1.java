package sg.bigo.cupid.featurelikeelite.filetransfer;

import live.sg.bigo.svcapi.options.RequestCallback;

import sg.bigo.cupid.featurelikeelite.filetransfer.listener.FileTransferRequestListener;
import sg.bigo.cupid.featurelikeelite.filetransfer.protocol.UploadTokenResponse;
import sg.bigo.log.Log;

final class FileTransferUtil$1 extends RequestCallback<UploadTokenResponse> {
    final FileTransferRequestListener listener;

    FileTransferUtil$1(FileTransferRequestListener fileTransferRequestListener) {
        this.listener = fileTransferRequestListener;
    }

    /**
     * res is dereferenced only when a listener exists. resCode 200 passes the token to onSuccess,
     * and any other code goes to onFailed unchanged.
     */
    public void onResponse(UploadTokenResponse res) {
        FileTransferRequestListener listener = this.listener;
        Log.i("FileTransferLet", "handleRequestUploadServerRes, res:" + res);
        if (listener != null) {
            if (res.resCode == 200) {
                listener.onSuccess(res.token);
            } else {
                listener.onFailed(res.resCode);
            }
        } else {
            Log.e("FileTransferLet", "handleRequestUploadServerRes listener null");
        }
    }

    /**
     * A timeout reaches the listener as onFailed(13), the same as a server code of 13.
     */
    public void onTimeout() {
        Log.e("FileTransferLet", "requestToken timeout");
        FileTransferRequestListener listener = this.listener;
        if (listener != null) {
            listener.onFailed(13);
        }
    }
}
