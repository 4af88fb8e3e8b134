/*
 * Scheduled after a 500 or 501 reply; runs uploadToken again, still subject to its retry limit.
 */
package sg.bigo.sdk.push.token.multi;

final class UploadRetryTask implements Runnable {
    final TokenUploader uploader;

    UploadRetryTask(TokenUploader tokenUploader) {
        this.uploader = tokenUploader;
    }

    @Override
    public final void run() {
        this.uploader.uploadToken();
    }
}
