/*
 * Exposes the OkHttp client and upload URL a log uploader uses.
 */
package sg.bigo.cupid.logupload;

import okhttp3.OkHttpClient;

public interface HttpConfig {
    OkHttpClient getHttpClient();

    String getUploadUrl();
}
