/*
 * Asks the file server for a transfer token and turns the reply into a listener call. requestToken
 * fills a TokenRequest from ProtoConfig, the app context's network country and the caller's kind,
 * then sends it on ProtoSourceHelper. TokenCallback reports resCode 200 as success with the
 * payload, any other code as failure with that code, and a timeout as failure code 13.
 */
package sg.bigo.cupid.featurelikeelite.filetransfer;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.svcapi.options.RequestCallback;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.featurelikeelite.filetransfer.listener.FileTransferRequestListener;
import sg.bigo.cupid.featurelikeelite.filetransfer.protocol.TokenRequest;
import sg.bigo.cupid.featurelikeelite.filetransfer.protocol.UploadTokenResponse;
import sg.bigo.cupid.featurelikeelite.filetransfer.util.FileAgeComparator;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.log.Log;

/**
 * Asks the file server for a transfer token over the long connection.
 */
public final class FileTransferUtil {

    /** Sends a token request of the given kind; the answer goes to listener. */
    public static void requestToken(int kind, FileTransferRequestListener listener) {
        TokenRequest req = new TokenRequest();
        // Each request takes the next sequence number from the helper that also sends it.
        req.seqId = ProtoSourceHelper.getInstance().getNextSeqId();
        long uid = ProtoConfig.getUid();
        // The int field keeps only the low 32 bits, while uid64 keeps the full value; for example
        // 4294967297 becomes 1 here.
        req.uid = (int) uid;
        req.uid64 = uid;
        req.clientIp = ProtoConfig.getClientIp();
        req.countryCode = FileAgeComparator.getNetworkCountry(AppContext.getApplicationContext());
        req.kind = kind;
        req.appId = ProtoConfig.getAppId();
        req.version = FileTransferController.VERSION_CODE;
        Log.i("FileTransferLet", "requestToken, req:" + req);
        ProtoSourceHelper.getInstance().send(req, new TokenCallback(listener));
    }

    static final class TokenCallback extends RequestCallback<UploadTokenResponse> {
        final FileTransferRequestListener listener;

        TokenCallback(FileTransferRequestListener fileTransferRequestListener) {
            this.listener = fileTransferRequestListener;
        }

        @Override
        public void onResponse(UploadTokenResponse res) {
            FileTransferRequestListener listener = this.listener;
            Log.i("FileTransferLet", "handleRequestUploadServerRes, res:" + res);
            // With no listener the reply is only logged, for success and failure alike.
            if (listener != null) {
                if (res.resCode == 200) {
                    listener.onSuccess(res.payload);
                } else {
                    listener.onFailed(res.resCode);
                }
            } else {
                Log.e("FileTransferLet", "handleRequestUploadServerRes listener null");
            }
        }

        @Override
        public void onTimeout() {
            Log.e("FileTransferLet", "requestToken timeout");
            FileTransferRequestListener listener = this.listener;
            if (listener != null) {
                // Timeout has no response code of its own, so code 13 is passed to onFailed; a
                // null listener is skipped here without a log.
                listener.onFailed(13);
            }
        }
    }
}
